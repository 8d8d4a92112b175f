/*
 * Fetches a homework's answer-sheet summary with a GET. setHomeworkId fills the {homework}
 * placeholder, and configureRequest sets the path and verb. The success body is decoded into an
 * AnswerSheetSummary and returned together with the response headers in a ResponseInfo2.
 */
package api.request2

import app.courseware.AnswerSheetSummary
import app.courseware.ResponseInfo2
import app.util3.JsonCodec
import okhttp3.Response

class AnswerSheetInfosSummaryRequest : ApiRequest<ResponseInfo2>(), AuthenticatedRequest {
    fun setHomeworkId(homeworkId: Long) {
        params["homework"] = homeworkId
    }

    fun configureRequest() {
        endpoint = "/v4/students/workout/homeworks/{homework}/answer_sheet_infos/summary"
        method = "GET"
    }

    override fun parseSuccessResponse(response: Response): ResponseInfo2 {
        val body = readBodyString(response)
        val summary = JsonCodec.fromJson<AnswerSheetSummary>(body, AnswerSheetSummary::class.java)

        return ResponseInfo2(summary, response.headers)
    }
}
