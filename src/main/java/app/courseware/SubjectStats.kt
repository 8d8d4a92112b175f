/*
 * Per-subject stats with schoolbook summaries and name counts, where semesterId is nullable but
 * starts at 0.
 */
package app.courseware

class SubjectStats: BaseModel() {
  var subjectId: Long = 0
  var semesterId: Long? = 0
  var count: Int = 0

  var items = mutableListOf<SchoolbookSummary>()
  var summary = mutableListOf<NameCount>()
}
