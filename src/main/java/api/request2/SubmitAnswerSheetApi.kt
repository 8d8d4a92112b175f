/*
 * Builds the POST that submits a teacher's answer sheet for a test paper, carrying spent time, an
 * optional schoolbook id and every user input as form fields.
 */
package api.request2

import app.courseware.AnswerSubmission
import app.courseware.HomeworkAnswerSheet
import app.courseware.TextbookInfo

class SubmitAnswerSheetApi : ApiRequest<HomeworkAnswerSheet>(), AuthenticatedRequest {
    fun addUserInputs(userInputs: List<AnswerSubmission>) {
        // Each input's fields are keyed as i_ followed by its question input id, for example
        // i_7[answer_text].
        AnswerSheetFormWriter.appendUserInputs(this.forms, userInputs, "i_%d")
    }

    fun putSpentTime(spentTime: Long) {
        putFormLong("spent_time", spentTime)
    }

    fun putSchoolbookId(schoolbook: TextbookInfo?) {
        // With no schoolbook, the schoolbook_id field is left out entirely.
        if (schoolbook != null) {
            putFormLong("schoolbook_id", schoolbook.id)
        }
    }

    fun putAnswerSheet(answerSheet: Long) {
        params["answer_sheet"] = answerSheet
    }

    fun putTestPaper(testPaper: Long) {
        params["test_paper"] = testPaper
    }

    fun submit() {
        endpoint = "/v4/teachers/taught/test_papers/{test_paper}/answer_sheets/{answer_sheet}/submit"
        method = "POST"
    }
}
