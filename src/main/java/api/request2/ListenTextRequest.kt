/*
 * Builds a GET for a listen text by its {token} path value, decoding the response into
 * RichCourseware.
 */
package api.request2

import app.courseware.RichCourseware

class ListenTextRequest : ApiRequest<RichCourseware>(), AuthenticatedRequest {

    fun setToken(token: String) {
        params["token"] = token
    }

    fun configureListenTextRequest() {
        endpoint = "/v4/teachers/listen_texts/{token}"
        method = "GET"
    }
}
