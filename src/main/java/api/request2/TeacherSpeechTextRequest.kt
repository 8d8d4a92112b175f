/*
 * Builds a GET for a teacher speech text by its {token} path value, decoding the response into
 * NumericContent.
 */
package api.request2

import app.courseware.NumericContent

class TeacherSpeechTextRequest : ApiRequest<NumericContent>(), AuthenticatedRequest {

    fun setToken(token: String) {
        params["token"] = token
    }

    fun configureTeacherSpeechTextRequest() {
        endpoint = "/v4/teachers/speech_texts/{token}"
        method = "GET"
    }
}
