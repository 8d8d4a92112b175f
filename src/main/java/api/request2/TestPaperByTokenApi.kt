/*
 * Fetches a test paper by token; the token param fills the {token} placeholder in the endpoint
 * path.
 */
package api.request2

import app.courseware.TestPaper

class TestPaperByTokenApi : ApiRequest<TestPaper>(), AuthenticatedRequest {
    fun putToken(token: String) {
        this.params["token"] = token
    }

    fun fetchTestPaper() {
        endpoint = "/v4/teachers/test_papers/{token}"
        method = "GET"
    }
}
