/*
 * Builds a horizontal row with a question-number label and a multi-line text box, and reports
 * every edit of the box to a callback. The constructor creates both views through initViews, so
 * questionNoText and textArea exist before bindAnswer runs. bindAnswer then fills the label, loads
 * any saved answer for the question's first input into the box, and attaches a watcher that passes
 * that input and the full text to onUserInput.
 */
package app.survey

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.courseware.QuestionInput
import com.ll100.leaf.R
import app.util3.DisplayUtils
import androidx.core.content.ContextCompat

class AnswerTextAreaView(context: Context?, val props: PaperQuestion) : LinearLayout(context) {

    /**
     * Set by the owner; while it is null, edits are dropped.
     */
    var onUserInput: ((QuestionInput, String) -> Unit)? = null
    lateinit var questionNoText: TextView
    lateinit var textArea: EditText

    init {
        orientation = LinearLayout.HORIZONTAL
        removeAllViews()
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Side margins of 10dp are converted to pixels for the current screen density.
        params.setMargins(DisplayUtils.dpToPx(this.context, 10), 0, DisplayUtils.dpToPx(this.context, 10), 0)
        layoutParams = params

        initViews()
    }

    fun initViews() {
        questionNoText = TextView(context)
        questionNoText.setTextSize(props.scale)
        val params1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params1.setMargins(5, 0, 3, 0)
        questionNoText.layoutParams = params1
        questionNoText.isFocusable = true
        questionNoText.isFocusableInTouchMode = true
        questionNoText.setTextColor(ContextCompat.getColor(context, R.color.text_primary_color))
        addView(questionNoText)



        textArea = EditText(context)
        val params2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params2.setMargins(5, 5, 5, 5)
        textArea.layoutParams = params2
        textArea.gravity = Gravity.TOP
        textArea.setPadding(5, 5, 5, 5)

        val drawable = ContextCompat.getDrawable(context, R.drawable.bg_question_textarea)

        textArea.background = drawable
        textArea.minLines = 5

        // With minLines 5, the box is at least five lines tall and wraps long text instead of
        // scrolling sideways.
        textArea.setSingleLine(false)
        addView(textArea)


    }

    fun bindAnswer() {
        val question = props.question
        // Only the first input is used, and an empty inputs list throws here.
        val input = question.inputs[0]

        // The label is filled only when the question has no formatted content and its number is
        // not hidden; otherwise it keeps no text.
        if (question.formattedContent.isEmpty() && !question.hideNo) {

            // A numberLabel of "3" gives "3.  ".
            val builder = SpannableStringBuilder(props.numberLabel + ".  ")
            // The tag is appended in the secondary text color only when the question is checked
            // manually and shown inline.
            if (question.manualCheck && props.isInline) {
                val span = SpannableString("[批改] ")
                span.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_secondary_color)),
                    0,
                    span.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(span)
            }
            questionNoText.text = builder


        }



        val answerSource = props.answerSource
        val answer = answerSource?.findAnswer(input.id)

        // A null answer source or a missing answer sets null, leaving the box empty. The text is
        // set before the watcher is added, so this fill does not reach onUserInput.
        textArea.setText(answer?.answerText)
        // Each call adds one more watcher, so binding twice reports every edit twice.
        textArea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // 获取 EditText 中的文本内容
                val editTextValue = s.toString()

                // 在这里处理用户输入的内容
                onUserInput?.invoke(input,editTextValue)
            }
        })

    }

}
