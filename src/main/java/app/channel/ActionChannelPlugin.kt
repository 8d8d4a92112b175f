package app.channel

import app.session.AppConfig
import app.session.SessionManager
import app.session.SessionStore
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Channel "actionChannel": the native actions that a Flutter page asks of the host.
 */
object ActionChannelPlugin {

    private const val CHANNEL_NAME = "actionChannel"
    private var channel: MethodChannel? = null
    private var sessionManager: SessionManager? = null
    private var session: SessionStore? = null
    private var settings: AppConfig? = null

    /**
     * Like DataChannelHandler.setUp, only the first call binds the channel.
     */
    fun attach(messenger: BinaryMessenger, sessionManager: SessionManager, session: SessionStore, settings: AppConfig) {
        if (channel != null) return
        this.sessionManager = sessionManager
        this.session = session
        this.settings = settings
        channel = MethodChannel(messenger, CHANNEL_NAME).apply {
            setMethodCallHandler { call, result -> onMethodCall(call, result) }
        }
    }

    private fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            else -> result.notImplemented()
        }
    }
}
