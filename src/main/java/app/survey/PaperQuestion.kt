/*
 * Holds the render properties of one question on a paper, along with the per-question state used
 * while answering. That state covers the bridge, the answer source, the answered status, a note
 * and the flagged status.
 */
package app.survey

import app.courseware.Question

class PaperQuestion(
        gap: Float,
        scale: Float,
        width: Int,
        val question: Question,
        var numberLabel: String?,
        id: Long,
        textColor: Int,
        val isInline: Boolean,
        val optional: Boolean) : RenderProps(gap, scale, width, id, textColor) {

    var bridge: Bridge? = null
    var answerSource: AnswerSource? = null
    var isAnswered: Boolean = false
    var note: String? = null
    var flagged: Boolean = false

    /**
     * Builds a new PaperQuestion from the same constructor values. It then carries over the
     * bridge, answered state, answer source, note, class names and alpha.
     */
    override fun copy(): PaperQuestion {
        val question = PaperQuestion(
                baseSize,
                scale,
                width,
                question,
                numberLabel,
                id,
                textColor,
                isInline,
                optional
        )

        question.bridge = bridge
        question.isAnswered = isAnswered
        question.answerSource = answerSource
        question.note = note
        question.classNames.addAll(classNames)
        question.alpha = alpha
        return question
    }

    /**
     * Returns the number label followed by a dot and two spaces, so "3" becomes "3.  ". It returns
     * null when the question hides its number or the label is null or empty.
     */
    val displayLabel: String? get() {
        if (!question.hideNo && numberLabel != null && numberLabel?.isNotEmpty() ?: false) {
            return (numberLabel + ".  ")
        }

        return null
    }
}
