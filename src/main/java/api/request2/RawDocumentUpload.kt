/*
 * Builds an authenticated student POST that sends page uuids for a test paper's answer sheet;
 * schoolbook_id travels in the query string, not the body.
 */
package api.request2

import app.courseware.HomeworkAnswerSheet

class RawDocumentUpload : ApiRequest<HomeworkAnswerSheet>(), AuthenticatedRequest {
    fun postRawDocument() {
        endpoint = "/v4/students/taught/test_papers/{test_paper}/answer_sheet_infos/raw_document"
        method = "POST"
    }

    fun setSchoolbookId(schoolbookId: Long) {
        putQueryLong("schoolbook_id", schoolbookId)
    }

    fun addPageUuids(uids: List<String>) {
        for (uuid in uids) {
            // Repeating the page_uuids[] name sends one field per uuid.
            putFormString("page_uuids[]", uuid)
        }
    }

    fun setTestPaperId(testPaperId: Long) {
        params["test_paper"] = testPaperId
    }

}
