/*
 * Creates the native edit-text platform view for Flutter, decoding creation arguments with the
 * standard message codec and handing the shared messenger to each view.
 */
package app.survey

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class MessengerViewFactory(private val messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // A null argument stays a null map, and any non-map value fails the cast.
        val creationParams = args as Map<String?, Any?>?
        return NativeEditTextPlatformView(context, viewId, creationParams, messenger)
    }
}
