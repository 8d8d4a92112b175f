/*
 * Builds an authenticated PATCH that locks an answer sheet of a test paper. Submitted answers, an
 * optional schoolbook id, spent time and a token travel as form fields, and the two path ids fill
 * the endpoint template through params. A 409 reply is turned into a token-invalid exception.
 */
package api.request2

import app.courseware.AnswerSubmission
import app.courseware.HomeworkPaper
import app.courseware.TextbookInfo
import com.ll100.leaf.client.AnswerSheetTokenInvalidException
import okhttp3.Response

class AnswerSheetLock : ApiRequest<HomeworkPaper>(), AuthenticatedRequest {

    fun lock() {
        endpoint = "/v4/teachers/taught/test_papers/{test_paper}/answer_sheets/{answer_sheet}/lock"
        method = "PATCH"
    }

    fun addUserInputs(userInputs: List<AnswerSubmission>) {
        // Field naming is left to the shared writer, which is given the i_%d pattern.
        AnswerSheetFormWriter.appendUserInputs(forms, userInputs, "i_%d")
    }

    fun setSchoolbookId(textbookInfo: TextbookInfo?) {
        // A null textbookInfo adds nothing, so schoolbook_id is simply left out of the form.
        textbookInfo?.let {
            putFormLong("schoolbook_id", it.id)
        }
    }

    fun setSpentTime(spentTime: Long) {
        putFormLong("spent_time", spentTime)
    }

    fun setToken(token: String) {
        putFormString("token", token)
    }

    fun setAnswerSheetId(answerSheetId: Long) {
        params["answer_sheet"] = answerSheetId
    }

    fun setTestPaperId(testPaperId: Long) {
        params["test_paper"] = testPaperId
    }

    override fun handleErrorResponse(response: Response): HomeworkPaper {
        // A 409 Conflict is read as the token no longer being valid; every other failed code goes
        // to the parent's handling.
        if (409 == response.code) {
            throw AnswerSheetTokenInvalidException()
        } else {
            return super.handleErrorResponse(response)
        }
    }
}
