/*
 * Holds one outline row of a courseware; name simply returns title, which must be set first.
 */
package app.courseware

class CoursewareOutline: BaseModel() {
    var rowOrder: Long = 0
    lateinit var title: String
    var includeManualCheck: Boolean = false
    var estimateTime: Int = 0
    var questionsCount: Int = 0

    val name: String
        get() {
            return title
        }
}
