/*
 * Course record with its names and a courseware count that defaults to zero.
 */
package app.courseware

class CourseSummary : BaseModel() {
    lateinit var name: String
    lateinit var shortName: String
    var coursewaresCount: Int = 0
}
