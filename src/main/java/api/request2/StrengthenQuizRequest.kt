package api.request2

import app.courseware.Headed
import app.courseware.QuizEvent

/**
 * Requests a strengthen quiz for one subject, filtered by categories, coursewares, units, semester
 * and an optional heading. The filters go in the query string even though the method is POST.
 */
class StrengthenQuizRequest : ApiRequest<QuizEvent>(), AuthenticatedRequest {

    fun setCategoryIds(ids: List<Long>) {
        ids.forEach { putQueryString("question_category_ids[]", it.toString()) }
    }

    fun setCoursewareIds(ids: List<Long>) {
        ids.forEach { putQueryString("courseware_ids[]", it.toString()) }
    }

    fun setHeading(heading: Headed?) {
        // A null heading adds neither heading_id nor heading_type.
        if (heading != null) {
            putQueryString("heading_id", heading.id.toString())
            putQueryString("heading_type", heading.headingType())
        }
    }

    fun setSemesterId(id: Long?) {
        // A null semester is sent as an empty semester_id value instead of being left out.
        putQueryString("semester_id", id?.toString() ?: "")
    }

    fun setUnitIds(ids: List<Long>) {
        ids.forEach { putQueryString("unit_ids[]", it.toString()) }
    }

    fun setSubjectId(subjectId: Long) {
        params["subject"] = subjectId
    }

    fun setEndpoint() {
        this.endpoint = "/v4/students/errorbag/subjects/{subject}/strengthen_quiz_infos"
        this.method = "POST"
    }
}
