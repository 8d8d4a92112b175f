/*
 * Names a schoolbook by id and full name, with a count.
 */
package app.courseware

class SchoolbookSummary : BaseModel() {
	var schoolbookId: Long = 0
	lateinit var schoolbookFullname: String
	var count: Int = 0
}
