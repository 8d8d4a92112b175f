/*
 * Builds the authenticated POST for a teacher's manual re-check of an answer sheet. Submissions
 * and an optional schoolbook id go into the form, and setTestPaperId and setAnswerSheetId fill the
 * two endpoint placeholders through params.
 */
package api.request2

import app.courseware.AnswerSubmission
import app.courseware.HomeworkAnswerSheet
import app.courseware.TextbookInfo

/**
 * 老师复核答案（POST answer_sheet_infos/:id/manual_check）。
 */
class AnswerSheetManualCheck : ApiRequest<HomeworkAnswerSheet>(), AuthenticatedRequest {

    fun manualCheck() {
        endpoint = "/v4/teachers/taught/test_papers/{test_paper}/answer_sheet_infos/{answer_sheet}/manual_check"
        method = "POST"
    }

    fun addUserInputs(userInputs: List<AnswerSubmission>) {
        AnswerSheetFormWriter.appendUserInputs(forms, userInputs, "i_%d")
    }

    fun setSchoolbookId(textbookInfo: TextbookInfo?) {
        // A null textbookInfo leaves schoolbook_id out of the form.
        textbookInfo?.let { putFormLong("schoolbook_id", it.id) }
    }

    fun setAnswerSheetId(answerSheetId: Long) {
        params["answer_sheet"] = answerSheetId
    }

    fun setTestPaperId(testPaperId: Long) {
        params["test_paper"] = testPaperId
    }
}
