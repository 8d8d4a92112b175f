/*
 * Builds a POST that creates showcases for one homework. The homework id fills the {homework} path
 * placeholder and each student id becomes an indexed form field.
 */
package api.request2

import app.courseware.UrlLink

class HomeworkShowcaseRequest : ApiRequest<UrlLink>(), AuthenticatedRequest {

    fun addStudentIds(studentIds: List<Long>) {
        // Example: ids [7, 9] produce items_attributes[0][student_id]=7 and
        // items_attributes[1][student_id]=9.
        studentIds.forEachIndexed { index, studentId ->
            putFormLong( "items_attributes[${index}][student_id]", studentId)
        }
    }

    fun setHomeworkId(homeworkId: Long) {
        params["homework"] = homeworkId
    }

    fun configureShowcaseRequest() {
        endpoint = "/v4/teachers/workout/homeworks/{homework}/showcases"
        method = "POST"
    }
}
