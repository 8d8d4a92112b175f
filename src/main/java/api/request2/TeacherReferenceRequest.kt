/*
 * Builds a GET for a teacher reference by its {token} path value, decoding the response into
 * RichContent.
 */
package api.request2

import app.courseware.RichContent

class TeacherReferenceRequest : ApiRequest<RichContent>(), AuthenticatedRequest {

    fun setToken(token: String) {
        params["token"] = token
    }

    fun configureTeacherReferenceRequest() {
        endpoint = "/v4/teachers/references/{token}"
        method = "GET"
    }
}
