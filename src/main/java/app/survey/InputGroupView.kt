/*
 * Overlays answer blanks for one input group on top of a text Layout and styles them by the
 * student's answer. layoutInputs must run first, because it fills the lateinit inputViews map. It
 * creates one AnswerInputView per inputMapping entry, placed at that blank's character offset.
 * Until then, resetStyle, the style methods and fillAnswers cannot run. applyAnswer picks a style
 * from the answer state, then passes the answer text, photo or first formatted rules to
 * fillAnswers, which spreads them across the blanks.
 */
package app.survey

import android.graphics.Rect
import android.text.Layout
import android.widget.RelativeLayout
import app.courseware.AnswerState
import app.courseware.Node
import app.courseware.Question
import app.courseware.QuestionInput
import app.courseware.QuestionType
import app.courseware.StudentAnswer
import app.courseware.VersionedMedia
import com.ll100.leaf.R
import androidx.core.content.ContextCompat

class InputGroupView(
    val env: RenderEnv,
    val inputGroup: InputGroupBinding,
    val input: QuestionInput,
    val bridge: Bridge?,
    val props: PaperQuestion
) : RelativeLayout(env.context) {
    /**
     * Keys match inputGroup.inputMapping. For char questions, the key doubles as the character
     * index into the answer.
     */
    lateinit var inputViews: MutableMap<Int, AnswerInputView>

    fun resetStyle() {
        background = null

        inputViews.forEach {
            it.value.answerBlankView.setBackgroundColor(ContextCompat.getColor(context, R.color.text_primary_color))
        }
    }

    fun layoutInputs(layout: Layout, left: Float) {
        inputViews = HashMap()

        inputGroup.inputMapping.forEach {
            val inputView = AnswerInputView(context, env)
            val lineBounds = Rect()
            // Each mapping value pairs a text offset with a width. The offset gives the line whose
            // top becomes topMargin, and its horizontal position minus left becomes leftMargin.
            // For example, x 120 with left 20 gives a margin of 100.
            layout.getLineBounds(layout.getLineForOffset(it.value.first), lineBounds)

            val start = layout.getPrimaryHorizontal(it.value.first)

            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.leftMargin = (start - left).toInt()
            layoutParams.topMargin = lineBounds.top

            // The mapped width overrides WRAP_CONTENT, and AnswerInputView.setAnswer reads it as
            // its render width.
            layoutParams.width = it.value.second
            inputViews[it.key] = inputView

            addView(inputView, layoutParams)
        }

        // A click listener is attached only while the question is unanswered.
        if (!props.isAnswered) {
            setOnClickListener {
                notifyBridgeClicked()
            }
        }
    }

    fun notifyBridgeClicked() {
        // Sends the input with the group element's children; nothing happens when bridge is null.
        bridge?.onInputClick(input, inputGroup.inputGroupElement.children)
    }

    fun showDefaultStyle() {
        background = ContextCompat.getDrawable(context, R.drawable.bg_user_input)
        // An alpha of 50 out of 255 keeps the background faint.
        background.alpha = 50
    }

    fun showAnswerResult(answerInput: StudentAnswer) {
        // Only the wrong state uses testbg_trans; every other state, correct included, uses
        // testbg_right.
        if (answerInput.state == AnswerState.wrong) {
            background = ContextCompat.getDrawable(context, R.drawable.testbg_trans)
        } else {
            background = ContextCompat.getDrawable(context, R.drawable.testbg_right)
        }
    }

    fun showCorrectStyle() {
        background = ContextCompat.getDrawable(context, R.drawable.bg_user_input_right)

        inputViews.forEach {
            it.value.answerBlankView.setBackgroundColor(ContextCompat.getColor(context, R.color.paper_correct))
            it.value.answerTextView.setTextColor(ContextCompat.getColor(context, R.color.paper_correct))
        }

        background.alpha = 50
    }

    fun applyAnswer(question: Question, event: Answer?) {
        // A null event, or any state other than wrong or correct, resets to the plain style.
        if (event?.state == AnswerState.wrong) {
            showWrongStyle()
        } else if (event?.state == AnswerState.correct) {
            showCorrectStyle()
        } else {
            resetStyle()
        }

        // Null answer text becomes an empty array, so a char question then shows an empty answer
        // in every blank.
        val answers = (event?.answerText ?: "").toCharArray()

        val answerImage = event?.photoInfo
        // Only the first list of formatted display answers is used.
        val rules = event?.formattedDisplayAnswers?.firstOrNull()

        fillAnswers(answers, answerImage, rules, question)
    }

    fun showWrongStyle() {
        background = ContextCompat.getDrawable(context, R.drawable.bg_user_input_wrong)

        inputViews.forEach {
            it.value.answerBlankView.setBackgroundColor(ContextCompat.getColor(context, R.color.paper_wrong))
            it.value.answerTextView.setTextColor(ContextCompat.getColor(context, R.color.paper_wrong))
        }

        background.alpha = 50
    }

    fun fillAnswers(answers: CharArray, answerImage: VersionedMedia?, rules: List<Node>?, question: Question) {
        // Input questions show the whole answer in every blank, and char questions give each blank
        // one character. Other question types leave the blanks unchanged.
        if (question.type == QuestionType.input) {
            inputViews.forEach {
                it.value.showAnswer(String(answers), answerImage, rules)
            }
        } else if (question.type == QuestionType.char_) {
            // Each input view shows the character at its own index
            inputViews.forEach {
                val index = it.key
                // For example, with answer "abc", key 1 shows "b", while key 3 gets an empty
                // string and so renders nothing.
                if (index < answers.size) {
                    it.value.showAnswer(answers[index].toString(), null, null)
                } else {
                    it.value.showAnswer("", null, null)
                }
            }
        }
    }

}
