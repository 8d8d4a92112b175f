/*
 * Report for one subject and an optional semester, holding schoolbook summaries, name-count rows
 * and a count, all starting empty or zero.
 */
package app.courseware

class SubjectReport : BaseModel() {
  var subjectId: Long = 0L
  var semesterId: Long? = 0L
  var items: List<SchoolbookSummary> = mutableListOf()
  var summary: MutableList<NameCount> = mutableListOf()
  var count: Int = 0
}
