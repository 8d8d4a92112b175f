/*
 * Builds a GET for an interactive reading, with the token keyed to the {token} placeholder,
 * decoding the response into RichContent3.
 */
package api.request2

import app.courseware.RichContent3

class InteractiveReadingRequest : ApiRequest<RichContent3>(), AuthenticatedRequest {

    fun setToken(token: String) {
        params["token"] = token
    }

    fun configureInteractiveReadingRequest() {
        endpoint = "/v4/teachers/interactive_readings/{token}"
        method = "GET"
    }
}
