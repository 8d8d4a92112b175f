package app.survey

import app.courseware.Question

class PaperQuestion(
        gap: Float,
        scale: Float,
        color: Int,
        val question: Question,
        var numberLabel: String?,
        id: Long,
        lineLimit: Int,
        val inline: Boolean,
        val optional: Boolean) : RenderProps(gap, scale, color, id, lineLimit) {

    var bridge: Bridge? = null
    var answerSource: AnswerSource? = null
    var answered: Boolean = false
    var note: String? = null
    var flagged: Boolean = false

    /**
     * flagged is not carried over, so a copy always starts unflagged. bridge and answerSource are
     * shared with the original, and classNames are appended.
     */
    override fun copy(): PaperQuestion {
        val question = PaperQuestion(
                gap,
                scale,
                color,
                question,
                numberLabel,
                id,
                lineLimit,
                inline,
                optional
        )

        question.bridge = bridge
        question.answered = answered
        question.answerSource = answerSource
        question.note = note
        question.classNames.addAll(classNames)
        question.alpha = alpha
        return question
    }

    fun getDisplayLabel(): String? {
        // Example: label "3" yields "3.  ". Returns null when the number is hidden, or when the
        // label is null or empty.
        if (!question.hideNo && numberLabel != null && numberLabel?.isNotEmpty() ?: false) {
            return (numberLabel + ".  ")
        }

        return null
    }
}
