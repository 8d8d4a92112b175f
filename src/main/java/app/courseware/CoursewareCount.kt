/*
 * Holds a count tied to one courseware and its textbook.
 */
package app.courseware

class CoursewareCount : BaseModel()
{
    var coursewareId: Long = 0
    lateinit var coursewareName: String
    var count: Int = 0
    var textbookId: Long = 0
}
