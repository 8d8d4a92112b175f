/*
 * POSTs a list of page UUIDs for one homework and expects a HomeworkAnswerSheet back.
 */
package api.request2

import app.courseware.HomeworkAnswerSheet

class RawDocumentRequest : ApiRequest<HomeworkAnswerSheet>(), AuthenticatedRequest {

    fun setPageUuids(uids: List<String>) {
        // Each UUID becomes a separate page_uuids[] form entry.
        uids.forEach { putFormString("page_uuids[]", it) }
    }

    fun setHomeworkId(id: Long) {
        params["homework"] = id
    }

    fun setEndpoint() {
        this.endpoint = "/v4/students/workout/homeworks/{homework}/answer_sheet_infos/raw_document"
        this.method = "POST"
    }
}
