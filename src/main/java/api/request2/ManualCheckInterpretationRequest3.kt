/*
 * Fetches the manual-check interpretation for one quiz info, named by the {quiz_info} path value.
 * parseResponse is overridden so a missing interpretation yields an empty result rather than an
 * error.
 */
package api.request2

import app.courseware.ManualCheckInterpretation
import app.courseware.QuestionExtras
import app.util3.JsonCodec
import okhttp3.Response

class ManualCheckInterpretationRequest3 : ApiRequest<ManualCheckInterpretation>(), AuthenticatedRequest {

    fun setQuizInfo(quizInfo: Long) {
        params["quiz_info"] = quizInfo
    }

    fun configureManualCheckInterpretationRequest() {
        endpoint = "/v4/students/quiz_infos/{quiz_info}/manual_check_interpretation"
        method = "GET"
    }

    override fun parseResponse(response: Response): ManualCheckInterpretation {
        // Checked before isSuccessful so a 404 returns a wrapper holding null instead of reaching
        // the base class's generic error.
        if (response.code == 404) {
            return ManualCheckInterpretation(null)
        }
        if (response.isSuccessful) {
            // The body is decoded as QuestionExtras and wrapped, bypassing responseType.
            return ManualCheckInterpretation(JsonCodec.fromJson(readBodyString(response), QuestionExtras::class.java))
        } else {
            // Any other failure still goes through the base mapping of status codes to exceptions.
            return super.parseResponse(response)
        }
    }

}
