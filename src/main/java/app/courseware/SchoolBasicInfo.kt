/*
 * Basic school record with its id, code, names, available studentship count and grade.
 */
package app.courseware

class SchoolBasicInfo: BaseModel() {
    var schoolId: Long = 0
    lateinit var code: String
    lateinit var name: String
    lateinit var fullname: String
    var availableStudentshipsCount: Int = 0
    lateinit var grade: Grade
}
