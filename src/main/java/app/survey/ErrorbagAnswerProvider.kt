/*
 * Supplies answers by finding the matching question input in an AnswerSet and wrapping it in an
 * Answer.
 */
package app.survey

import app.courseware.AnswerSet

class ErrorbagAnswerProvider(
        var errorbagRecord: AnswerSet
) : AnswerSource {
    /**
     * Returns null when no answer input has this questionInputId; if several match, the first one
     * is used.
     */
    override fun findAnswer(questionInputId: Long): Answer? {
        val input = errorbagRecord.answerInputs.find { it.questionInputId == questionInputId }
        return input?.let {
            Answer(it)
        }
    }
}
