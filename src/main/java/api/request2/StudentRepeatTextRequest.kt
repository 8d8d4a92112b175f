/*
 * Builds a GET for a student repeat text by its {token} path value, decoding the response into
 * TextContent.
 */
package api.request2

import app.courseware.TextContent

class StudentRepeatTextRequest : ApiRequest<TextContent>(), AuthenticatedRequest {
    fun setToken(token: String) {
        params["token"] = token
    }

    fun configureStudentRepeatTextRequest() {
        endpoint = "/v4/students/repeat_texts/{token}"
        method = "GET"
    }
}
