/*
 * Hosts an Android EditText inside Flutter as a platform view and keeps it in sync with Dart over
 * a channel named after the view id. Init creates the channel before building the
 * SelectionAwareEditText, which sends selection changes through it. It then registers itself as
 * the call handler and styles the field with transparent text and background, no soft keyboard on
 * focus, and handwriting delegation on API 34 and up. After applying the creation params it
 * installs listeners that send textChanged, focus and blur to Dart. Dart drives the view with
 * setText and requestFocus, and dispose only detaches the handler.
 */
package app.survey

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

class NativeEditTextPlatformView(
    context: Context,
    viewId: Int,
    creationParams: Map<String?, Any?>?,
    binaryMessenger: BinaryMessenger
) : PlatformView, MethodChannel.MethodCallHandler {
    private val editText: EditText
    val channel: MethodChannel

    // 必须实现: PlatformView 抽象方法 getView()
    override fun getView(): View {
        return editText
    }

    init {
        // The viewId suffix gives each instance its own channel, so several fields can coexist;
        // the Dart side must use the same name.
        this.channel = MethodChannel(
            binaryMessenger,
            "leaf/native_edit_text_$viewId"
        )
        // The channel is assigned first so selection changes after construction find it; changes
        // during the EditText constructor are skipped by the owner null check in the subclass.
        this.editText = SelectionAwareEditText(context, this)
        this.channel.setMethodCallHandler(this)
        this.editText.setGravity(Gravity.CENTER_VERTICAL or Gravity.START)
        this.editText.isCursorVisible = true // 显示光标


        // 1. 基础交互与输入配置
        this.editText.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        // 允许手写笔输入（API 34+）
        if (Build.VERSION.SDK_INT >= 34) {
            editText.setIsHandwritingDelegate(true)
        }
        // 聚焦时不弹出系统键盘
        editText.showSoftInputOnFocus = false

        // 2. 排版与外观定制（清除背景与内边距）
        this.editText.setBackgroundColor(Color.TRANSPARENT)
        this.editText.setPadding(0, 0, 0, 0)
        // With transparent text and background the field shows no glyphs of its own while the
        // cursor stays visible.
        this.editText.setTextColor(Color.TRANSPARENT) // 文字透明



        // 3. 注入 Flutter 侧的初始数据与限制配置
        if (creationParams != null) {
            // 初始文本
            editText.setText(creationParams["text"] as? String)

            // 字体大小
            val fontSize = creationParams["fontSize"] as? Double
            // Only a Double is accepted; any other type falls back to 14, given in scaled sp. With
            // no creation params at all the widget's default size stays.
            if (fontSize != null) {
                editText.setTextSize(fontSize.toFloat())
            } else {
                editText.setTextSize(14.toFloat())
            }


            // 长度限制
            val maxLength = creationParams["maxLength"] as? Int
            if (maxLength != null) {
                // Set after the initial text, so that text is not cut to maxLength; a missing or
                // non-Int value leaves the length unlimited.
                editText.setFilters(arrayOf(InputFilter.LengthFilter(maxLength)))
            }
        }


        // 3. 双向数据绑定：Native 侧输入 -> Flutter 侧同步
        this.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Fires for programmatic edits too, so a setText from Dart that changes the text
                // comes back as textChanged.
                channel.invokeMethod("textChanged", s.toString())
            }
        })

        // 4. 焦点变化同步
        this.editText.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                channel.invokeMethod("focus", null)
            } else {
                channel.invokeMethod("blur", null)
            }
        }

// 5. 触摸手势处理
// 按下时阻止父视图拦截触摸事件，抬起或取消时恢复；手指上滑超过 50 时收起软键盘。
        val startY = FloatArray(1) // 用于存储初始触摸 Y 坐标
        // One-element arrays let the listener carry the down position and tool type to later move
        // events.
        val toolType = IntArray(1) // 用于存储初始触摸的工具类型

        this.editText.setOnTouchListener { v: View?, event: MotionEvent? ->
            when (event!!.getAction()) {
                MotionEvent.ACTION_DOWN -> {

                    // 记录起始纵坐标
                    startY[0] = event.getY()
                    // Records the tool of the first pointer so move handling can tell a finger
                    // from a stylus.
                    toolType[0] = event.getToolType(0)

                    v?.requestFocus()

                    // 告诉父视图（Flutter 列表）不要拦截我的手势
                    val parent = v?.getParent()
                    parent?.requestDisallowInterceptTouchEvent(true)
                }

                // deltaY grows as the finger moves up: a down at y=300 and a move to y=240 give
                // 60, over 50, so the keyboard is hidden, and again on each further move.
                MotionEvent.ACTION_MOVE -> {
                    // 计算移动距离
                    val deltaY = startY[0] - event.getY()

                    // 如果是手指(不是手写笔) && 上滑距离超过 50
                    if (toolType[0] == MotionEvent.TOOL_TYPE_FINGER && deltaY > 50f) {
                        // 获取输入法管理器
                        val imm =
                             v?.context?.getSystemService(
                                Context.INPUT_METHOD_SERVICE
                            ) as? InputMethodManager
                        imm?.hideSoftInputFromWindow(v?.windowToken, 0)
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val parent = v?.getParent()
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves the EditText's own touch handling, such as cursor placement
            // and selection, in place.
            false
        }
    }


    // 必须实现: 销毁清理
    override fun dispose() {
        channel.setMethodCallHandler(null)
    }

    // 必须实现: 接收 Flutter 侧的指令 (MethodChannel)
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setText" -> {
                // A non-String argument throws here before any result is sent.
                val newText = call.arguments as String
                // Skipping equal text avoids resetting the cursor and sending a redundant
                // textChanged back to Dart.
                if (editText.getText().toString() != newText) {
                    editText.setText(newText)
                    // 确保光标不跳到开头
                    editText.setSelection(newText.length)
                }
                result.success(null)
            }

            "requestFocus" -> {
                editText.requestFocus()
                // 告诉父视图不要拦截
                editText.getParent()?.requestDisallowInterceptTouchEvent(true)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }


}
