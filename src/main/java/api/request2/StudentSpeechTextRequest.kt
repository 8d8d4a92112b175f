/*
 * Builds a GET for a student speech text by its {token} path value, decoding the response into
 * NumericContent.
 */
package api.request2

import app.courseware.NumericContent

class StudentSpeechTextRequest : ApiRequest<NumericContent>(), AuthenticatedRequest {
    fun setToken(token: String) {
        params["token"] = token
    }

    fun configureStudentSpeechTextRequest() {
        endpoint = "/v4/students/speech_texts/{token}"
        method = "GET"
    }
}
