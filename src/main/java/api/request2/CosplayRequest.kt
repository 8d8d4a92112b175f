/*
 * GET of a RichContentRecord by cosplay token; the token fills the {token} path segment, not a
 * form field.
 */
package api.request2

import app.courseware.RichContentRecord

class CosplayRequest : ApiRequest<RichContentRecord>(), AuthenticatedRequest {
    fun setToken(token: String) {
        params["token"] = token
    }

    fun configureRequest() {
        endpoint = "/v4/students/cosplays/{token}"
        method = "GET"
    }
}
