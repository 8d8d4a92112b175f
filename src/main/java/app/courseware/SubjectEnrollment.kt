/*
 * Records a class's enrollment in a subject, with role and teacher; toCacheKey builds keys such as
 * SUBJECT-42 for subjectId 42.
 */
package app.courseware

import java.util.HashMap

open class SubjectEnrollment : BaseModel(), EventPropsHolder {
    override var eventProps: Map<String, Any> = HashMap()
    var clazzId: Long = 0
    var subjectId: Long = 0
    lateinit var subjectName: String
    lateinit var role: String
    lateinit var roleText: String
    lateinit var teacher: Teacher


    fun toCacheKey() = "SUBJECT-" + subjectId
}
