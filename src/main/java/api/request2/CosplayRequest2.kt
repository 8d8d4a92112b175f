/*
 * Fetches a RichContentRecord with an authenticated GET whose path carries the token passed to
 * setToken.
 */
package api.request2

import app.courseware.RichContentRecord

class CosplayRequest2 : ApiRequest<RichContentRecord>(), AuthenticatedRequest {

    fun setToken(token: String) {
        params["token"] = token
    }

    fun setEndpoint() {
        this.endpoint = "/v4/teachers/cosplays/{token}"
        method = "GET"
    }

}
