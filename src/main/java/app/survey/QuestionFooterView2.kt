/*
 * A footer view that inflates label_content_revise into itself and shows a title and a message,
 * with the message drawn in a Noto Sans SC typeface loaded through TypefaceCache.
 */
package app.survey

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.util3.TypefaceCache
import com.ll100.leaf.R
import binding.bindView as w

class QuestionFooterView2(context: Context) : LinearLayout(context) {
    fun setTitleAndMessage(title: String, message: String) {
        titleTextView.text = title;
        messageTextView.text = message;
    }

    val titleTextView by w<TextView>(R.id.question_footer_title)
    val messageTextView by w<TextView>(R.id.question_footer_message)

    init {
        // The layout must be inflated before messageTextView is used, because the delegated views
        // are looked up in it.
        LayoutInflater.from(context).inflate(R.layout.label_content_revise, this)

        messageTextView.typeface = TypefaceCache.loadTypeface("fonts/Noto-Sans-SC-Regular.otf", context)
    }
}
