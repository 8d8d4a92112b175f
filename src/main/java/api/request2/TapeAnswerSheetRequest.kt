/*
 * Sends a teacher's taped answers for one answer sheet of a test paper as a PATCH and returns the
 * raw response text.
 */
package api.request2

import app.courseware.AnswerSubmission
import com.ll100.leaf.client.AnswerSheetTokenInvalidException
import okhttp3.Response

class TapeAnswerSheetRequest : ApiRequest<String>(), AuthenticatedRequest {

    fun setUserInputs(userInputs: List<AnswerSubmission>) {
        AnswerSheetFormWriter.appendUserInputs(forms, userInputs, "i_%d")
    }

    fun setAnswerSheetId(id: Long) {
        params["answer_sheet"] = id
    }

    fun setTestPaperId(id: Long) {
        params["test_paper"] = id
    }

    fun setEndpoint() {
        endpoint = "/v4/teachers/taught/test_papers/{test_paper}/answer_sheets/{answer_sheet}/tape"
        method = "PATCH"
    }

    override fun handleErrorResponse(response: Response): String {
        // Every 409 throws AnswerSheetTokenInvalidException without the body being read, while
        // other error statuses go to the base handler.
        if (409 == response.code) {
            throw AnswerSheetTokenInvalidException()
        }
        return super.handleErrorResponse(response)
    }

    override fun parseSuccessResponse(response: Response): String {
        // The body is returned as a plain string, with no JSON decoding.
        return readBodyString(response)
    }

}
