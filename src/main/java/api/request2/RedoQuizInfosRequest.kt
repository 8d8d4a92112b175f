/*
 * Requests a redo quiz over the error-bag questions of one subject with a POST. Category,
 * courseware, unit, semester and heading filters go as form fields, while the subject id fills the
 * path.
 */
package api.request2

import app.courseware.Headed
import app.courseware.QuizEvent

class RedoQuizInfosRequest : ApiRequest<QuizEvent>(), AuthenticatedRequest {

    fun setQuestionCategoryIds(categoryIds: List<Long>) {
        // Each id is written by its own putFormString call under the same bracketed key, e.g. [4,
        // 9] gives two question_category_ids[] writes.
        for (categoryId in categoryIds) {
            putFormString("question_category_ids[]", categoryId.toString())
        }
    }

    fun setCoursewareIds(coursewareIds: List<Long>) {
        for (coursewareId in coursewareIds) {
            putFormString("courseware_ids[]", coursewareId.toString())
        }
    }

    fun setHeading(heading: Headed?) {
        if (heading != null) {
            putFormString("heading_id", heading.id.toString())
            putFormString("heading_type", heading.headingType())
        }
    }

    fun setSemesterId(semesterId: Long?) {
        // A null semester is still sent, as an empty string, whereas a null heading sends nothing.
        putFormString("semester_id", semesterId?.toString() ?: "")
    }

    fun setUnitIds(unitIds: List<Long>) {
        for (unitId in unitIds) {
            putFormString("unit_ids[]", unitId.toString())
        }
    }

    fun setSubjectId(subjectId: Long) {
        params["subject"] = subjectId
    }

    fun configureRequest() {
        endpoint = "/v4/students/errorbag/subjects/{subject}/redo_quiz_infos"
        method = "POST"
    }
}
