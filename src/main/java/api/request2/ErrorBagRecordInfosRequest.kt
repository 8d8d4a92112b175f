/*
 * Lists error-bag record infos as a GET whose filters are all optional query parameters. Each
 * setter writes its parameter only when the value carries something. Null ids, empty lists and a
 * zero limit or offset are left out, so the server sees no filter for them.
 */
package api.request2

import app.courseware.AnswerSet

class ErrorBagRecordInfosRequest : ListRequest<AnswerSet>(), AuthenticatedRequest {

    fun setSemesterId(semesterId: Long?) {
        semesterId?.let { id -> putQueryLong("semester_id", id) }
    }

    fun setSubjectId(subjectId: Long?) {
        subjectId?.let { id -> putQueryLong("subject_id", id) }
    }

    fun setCategoryIds(categoryIds: List<Long?>) {
        // Lists go out as one comma-joined string, e.g. [3, 7] becomes question_category_ids=3,7.
        if (categoryIds.isNotEmpty()) {
            putQueryString("question_category_ids", categoryIds.joinToString(","))
        }
    }

    fun setCoursewareIds(coursewareIds: List<Long?>) {
        if (coursewareIds.isNotEmpty()) {
            putQueryString("courseware_ids", coursewareIds.joinToString(","))
        }
    }

    fun setLimit(limit: Int) {
        if (limit != 0) {
            putQueryInt("limit", limit)
        }
    }

    fun setOffset(offset: Int) {
        if (offset != 0) {
            putQueryInt("offset", offset)
        }
    }

    fun setUnitIds(unitIds: List<Long?>) {
        if (unitIds.isNotEmpty()) {
            putQueryString("unit_ids", unitIds.joinToString(","))
        }
    }

    fun configureRequest() {
        endpoint = "/v4/students/errorbag/record_infos"
        method = "GET"
    }
}
