/*
 * An EditText that reports every selection change to its owner's channel as selectionChanged, with
 * start and end offsets.
 */
package app.survey

import android.content.Context
import android.widget.EditText

// 自定义 EditText：拦截系统文本选择事件
class SelectionAwareEditText(context: Context, private val owner: NativeEditTextPlatformView) : EditText(context) {
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // 选区变化时通过通道同步给 Flutter 侧
        // owner 在父类构造期间尚未赋值，此时为 null
        @Suppress("UNNECESSARY_SAFE_CALL")
        owner?.channel?.invokeMethod("selectionChanged", mapOf("start" to selStart, "end" to selEnd))
    }
}
