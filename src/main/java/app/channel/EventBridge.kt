/*
 * Carries named events both ways over one Flutter method channel. Native code calls
 * sendEventToFlutter to invoke the Dart-side "dispatchEventFromNative" method. Incoming
 * "sendEventToNative" calls are passed to every listener registered under their key. register must
 * run before either direction works; until then outgoing sends do nothing because of the null-safe
 * call. The listener map is one process-wide state shared by all callers of the object.
 */
package app.channel

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object EventBridge {
    const val CHANNEL_NAME = "hostEventChannel"

    private var channel: MethodChannel? = null
    private val listeners = mutableMapOf<String, MutableList<(String, Map<String, Any?>) -> Unit>>()

    /**
     * Only the first messenger is bound; later calls return early and keep the existing channel
     * even if they pass a different messenger.
     */
    fun register(messenger: BinaryMessenger) {
        if (channel != null) {
            return
        }
        channel = MethodChannel(messenger, CHANNEL_NAME).apply {
            setMethodCallHandler { call, result -> onMethodCall(call, result) }
        }
    }

    /**
     * The returned closure removes this exact listener; if the same lambda was added twice, each
     * call of a closure removes one occurrence.
     */
    fun addListener(key: String, listener: (String, Map<String, Any?>) -> Unit): () -> Unit {
        listeners.getOrPut(key) { mutableListOf() }.add(listener)
        return { removeListener(key, listener) }
    }

    private fun removeListener(key: String, listener: (String, Map<String, Any?>) -> Unit) {
        listeners[key]?.remove(listener)
        // Drops the key once its list is empty, so the map keeps no empty entries.
        if (listeners[key].isNullOrEmpty()) {
            listeners.remove(key)
        }
    }

    fun sendEventToFlutter(key: String, arguments: Map<String, Any?> = emptyMap()) {
        channel?.invokeMethod("dispatchEventFromNative", mapOf(
            "key" to key,
            "arguments" to arguments
        ))
    }

    private fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "sendEventToNative") {
            val payload = call.arguments as? Map<*, *>
            val key = payload?.get("key") as? String
            val arguments = toArgumentMap(payload?.get("arguments"))
            if (!key.isNullOrEmpty()) {
                // Iterates a copy, so a listener can add or remove listeners, including calling
                // its own remove closure, while dispatch is running.
                listeners[key]?.toList()?.forEach { listener ->
                    listener(key, arguments)
                }
            }
            // Replies success even when the key is null or empty or no listener matched.
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    /**
     * Keys are converted with toString, so {1: "a"} becomes {"1": "a"}; a non-map value yields an
     * empty map, and keys whose strings are equal overwrite earlier entries.
     */
    private fun toArgumentMap(value: Any?): Map<String, Any?> {
        val sourceMap = value as? Map<*, *> ?: return emptyMap()
        val output = mutableMapOf<String, Any?>()
        for ((key, mapValue) in sourceMap) {
            output[key.toString()] = mapValue
        }
        return output
    }
}
