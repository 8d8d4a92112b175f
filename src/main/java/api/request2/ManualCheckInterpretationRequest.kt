/*
 * Fetches the manual-check interpretation for an answer sheet of a test paper. parseResponse is
 * overridden so that a 404 is not an error and yields a ManualCheckInterpretation with null
 * extras. A success body is decoded as QuestionExtras, and any other status goes to the base
 * parser.
 */
package api.request2

import app.courseware.ManualCheckInterpretation
import app.courseware.QuestionExtras
import app.util3.JsonCodec
import okhttp3.Response

class ManualCheckInterpretationRequest : ApiRequest<ManualCheckInterpretation>(), AuthenticatedRequest {

    fun setAnswerSheetId(answerSheetId: Long) {
        params["answer_sheet"] = answerSheetId
    }

    fun setTestPaperId(testPaperId: Long) {
        params["test_paper"] = testPaperId
    }

    fun configureRequest() {
        endpoint = "/v4/students/taught/test_papers/{test_paper}/answer_sheets/{answer_sheet}/manual_check_interpretation"
        method = "GET"
    }

    override fun parseResponse(response: Response): ManualCheckInterpretation {
        if (response.code == 404) {
            return ManualCheckInterpretation(null)
        }
        if (response.isSuccessful) {
            val extras = JsonCodec.fromJson<QuestionExtras>(readBodyString(response), QuestionExtras::class.java)
            return ManualCheckInterpretation(extras)
        }
        return super.parseResponse(response)
    }
}
