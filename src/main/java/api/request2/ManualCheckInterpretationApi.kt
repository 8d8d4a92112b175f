/*
 * Builds the GET request for a teacher's manual check interpretation of one answer sheet and turns
 * the response into a ManualCheckInterpretation.
 */
package api.request2

import app.courseware.ManualCheckInterpretation
import app.courseware.QuestionExtras
import app.util3.JsonCodec
import okhttp3.Response

class ManualCheckInterpretationApi : ApiRequest<ManualCheckInterpretation>(), AuthenticatedRequest {
    fun putAnswerSheet(answerSheet: Long) {
        // The params keys answer_sheet and test_paper match the placeholders in the endpoint path
        // set by fetchManualCheckInterpretation.
        params["answer_sheet"] = answerSheet
    }

    fun putTestPaper(testPaper: Long) {
        params["test_paper"] = testPaper
    }

    fun fetchManualCheckInterpretation() {
        endpoint = "/v4/teachers/taught/test_papers/{test_paper}/answer_sheets/{answer_sheet}/manual_check_interpretation"
        method = "GET"
    }

    override fun parseResponse(response: Response): ManualCheckInterpretation {
        // A 404 is read as "no interpretation yet" and yields an empty result instead of an error;
        // other failures go to the base class parsing.
        if (response.code == 404) {
            return ManualCheckInterpretation(null)
        } else if (response.isSuccessful) {
            val extras = JsonCodec.fromJson<QuestionExtras>(readBodyString(response), QuestionExtras::class.java)
            return ManualCheckInterpretation(extras)
        } else {
            return super.parseResponse(response)
        }
    }
}
