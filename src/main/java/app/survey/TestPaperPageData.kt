/*
 * Adds to findAnswer a read-only userInputs property and an answers method returning StudentAnswer
 * values.
 */
package app.survey

import app.courseware.AnswerSubmission
import app.courseware.StudentAnswer

/**
 * The answers of a test paper page: the user's unsaved inputs and the stored answers, by input id.
 */
interface TestPaperPageData : AnswerSource {
    val userInputs: Map<Long, AnswerSubmission>

    fun answers(): Map<Long, StudentAnswer>
}
