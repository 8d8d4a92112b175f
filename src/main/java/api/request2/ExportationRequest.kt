/*
 * GET of an UploadTask for an exportation, with the token filling the {token} path segment.
 */
package api.request2

import app.courseware.UploadTask

class ExportationRequest : ApiRequest<UploadTask>(), AuthenticatedRequest {
    fun setToken(token: String) {
        params["token"] = token
    }

    fun configureRequest() {
        endpoint = "/v4/students/exportations/{token}"
        method = "GET"
    }
}
