/*
 * Teacher model with a name, an id and studentships that start as an empty list.
 */
package app.courseware

class Teacher2 : BaseModel() {
    lateinit var name: String
    var teacherId: Long = 0
    var studentships: List<StudentEnrollment> = ArrayList()
}
