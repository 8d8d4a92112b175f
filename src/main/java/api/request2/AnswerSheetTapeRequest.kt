/*
 * Sends a tape update for an answer sheet of a test paper with a PATCH. The token and the user
 * inputs travel as form fields, and the test_paper and answer_sheet ids as path values. The raw
 * response body is returned as a String, and a 409 reply always becomes
 * AnswerSheetTokenInvalidException.
 */
package api.request2

import app.courseware.AnswerSubmission
import com.ll100.leaf.client.AnswerSheetTokenInvalidException
import okhttp3.Response

class AnswerSheetTapeRequest : ApiRequest<String>(), AuthenticatedRequest {

    fun setToken(token: String) {
        putFormString("token", token)
    }

    fun setUserInputs(userInputs: List<AnswerSubmission>) {
        AnswerSheetFormWriter.appendUserInputs(forms, userInputs, "i_%d")
    }

    fun setAnswerSheetId(answerSheetId: Long) {
        params["answer_sheet"] = answerSheetId
    }

    fun setTestPaperId(testPaperId: Long) {
        params["test_paper"] = testPaperId
    }

    fun configureRequest() {
        endpoint = "/v4/students/taught/test_papers/{test_paper}/answer_sheets/{answer_sheet}/tape"
        method = "PATCH"
    }

    // 409 Conflict: the answer sheet token is no longer valid
    override fun handleErrorResponse(response: Response): String = when (409) {
        response.code -> throw AnswerSheetTokenInvalidException()
        else -> super.handleErrorResponse(response)
    }

    override fun parseSuccessResponse(response: Response): String = readBodyString(response)
}
