/*
 * Loads the manual check interpretation for one answer sheet of a homework. A 404 gives an
 * interpretation wrapping null, and a success wraps the decoded QuestionExtras.
 */
package api.request2

import app.courseware.ManualCheckInterpretation
import app.courseware.QuestionExtras
import okhttp3.Response
import app.util3.JsonCodec

class ManualCheckInterpretationRequest2 : ApiRequest<ManualCheckInterpretation>(), AuthenticatedRequest {

    fun setAnswerSheetId(id: Long) {
        params["answer_sheet"] = id
    }

    fun setHomeworkId(id: Long) {
        params["homework"] = id
    }

    fun setEndpoint() {
        endpoint = "/v4/students/workout/homeworks/{homework}/answer_sheets/{answer_sheet}/manual_check_interpretation"
        method = "GET"
    }

    /**
     * This overrides the whole response parse rather than just the success path, so the 404 branch
     * runs before any base error handling.
     */
    override fun parseResponse(response: Response): ManualCheckInterpretation {
        if (response.code == 404) {
            return ManualCheckInterpretation(null)
        } else if (response.isSuccessful) {
            val json = readBodyString(response)
            val record = JsonCodec.fromJson<QuestionExtras>(json, QuestionExtras::class.java)
            // The body is decoded as QuestionExtras, not as ManualCheckInterpretation itself, and
            // then wrapped.
            return ManualCheckInterpretation(record)
        }

        return super.parseResponse(response)
    }
}
