/*
 * POSTs page UUIDs, one page_uuids[] form entry each, to create raw documents for a homework.
 */
package api.request2

import app.courseware.RawDocument

class TeacherRawDocumentRequest : ApiRequest<RawDocument>(), AuthenticatedRequest {

    fun setPageUuids(uids: List<String>) {
        uids.forEach { putFormString("page_uuids[]", it) }
    }

    fun setHomeworkId(id: Long) {
        params["homework"] = id
    }

    fun setEndpoint() {
        this.endpoint = "/v4/teachers/workout/homeworks/{homework}/raw_documents"
        this.method = "POST"
    }

}
