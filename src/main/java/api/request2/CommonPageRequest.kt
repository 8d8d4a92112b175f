/*
 * Builds a GET for a common page selected by slug, marked with AuthRequestSpec rather than
 * AuthenticatedRequest.
 */
package api.request2

import app.courseware.Article

class CommonPageRequest : ApiRequest<Article>(), AuthRequestSpec {
    fun setSlug(slug: String) {
        params["slug"] = slug
    }

    fun configureRequest() {
        endpoint = "/v4/commons/pages/{slug}"
        method = "GET"
    }
}
