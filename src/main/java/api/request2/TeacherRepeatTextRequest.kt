/*
 * Builds a GET for a teacher repeat text by its {token} path value, decoding the response into
 * TextContent.
 */
package api.request2

import app.courseware.TextContent

class TeacherRepeatTextRequest : ApiRequest<TextContent>(), AuthenticatedRequest {

    fun setToken(token: String) {
        params["token"] = token
    }

    fun configureTeacherRepeatTextRequest() {
        endpoint = "/v4/teachers/repeat_texts/{token}"
        method = "GET"
    }
}
