/*
 * The nullable result lets a source report that an input has no answer.
 */
package app.survey

/**
 * Gives the answer shown for one question input: stored, unsaved or from an error-book record.
 */
interface AnswerSource {
    fun findAnswer(questionInputId: Long): Answer?
}
