/*
 * Builds a vertical list of QuestionOptionView rows for a choice question, using its options and
 * its first input. itemViews indexes rows by option value, so a tap can clear every row before
 * highlighting the chosen one. dispatchEvent forwards an event to each row child. The saved answer
 * is looked up by the first input's id at bind time for the initial highlight, and again on each
 * tap so current attachments are checked.
 */
package app.survey

import android.app.AlertDialog
import android.widget.LinearLayout

class OptionListView(val env: RenderEnv) : LinearLayout(env.context) {

    /**
     * A duplicate option value overwrites the earlier entry, so only the last row with that value
     * is unselected on later taps.
     */
    var itemViews: MutableMap<String, QuestionOptionView> = HashMap()

    init {
        orientation = VERTICAL
    }

    fun dispatchEvent(event: AttachmentSource) {
        // Only QuestionOptionView children receive the event; any other child is skipped.
        for (i in 0 until childCount) {
            val optionView = getChildAt(i)
            if (optionView is QuestionOptionView) {
                optionView.handleAnswerEvent(event)
            }
        }
    }

    fun bindOptions(props: PaperQuestion) {
        val question = props.question

        val inputs = question.inputs
        val options = question.options

        // bindOptions needs at least one input; only the first one receives the chosen value.
        val input = inputs[0]

        val answer = props.answerSource?.findAnswer(input.id)
        val useAnswer = answer?.answerText

        // A null options list adds no rows.
        options?.forEach { option ->
            val optionView = QuestionOptionView(env)
            optionView.bind(option, props)
            itemViews[option.value] = optionView

            // An option matching the saved answer text gets highlightSelected at bind time.
            if (option.value == useAnswer) {
                optionView.highlightSelected()
            }

            addView(optionView)

            // Tap handling is wired only while the question is unanswered.
            if (!props.isAnswered) {
                optionView.setOnClickListener { view ->
                    val answer = props.answerSource?.findAnswer(input.id)
                    val files = answer?.attachments

                    // If the question allows attachments and this input has none yet, a
                    // non-cancelable alert is shown and the tap changes nothing.
                    if (files == null || files.isEmpty()) {
                        if (question.maxAttachmentsCount > 0) {
                            val builder = AlertDialog.Builder(this@OptionListView.context)
                            builder.setCancelable(false) // 设置点击屏幕Dialog不消失
                            builder.setMessage("请先上传附件")
                            builder.setPositiveButton("确定") { _, _ -> }
                            builder.show()
                            return@setOnClickListener
                        }
                    }

                    // showUnselected runs on every option view and the tapped one is highlighted
                    // before the new value is passed to onUserInput.
                    itemViews.values.forEach {
                        it.showUnselected()
                    }
                    optionView.highlightSelected()

                    // onUserInput is optional; when it is unset, the selection is only visual.
                    optionView.onUserInput?.invoke(input, option.value)
                }
            }
        }
    }
}
