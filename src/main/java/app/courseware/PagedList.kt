/*
 * Holds one page of homework sets with its paging position and total, plus a loose extra map from
 * which two counters are read, falling back to zero when a key is absent.
 */
package app.courseware

class PagedList : BaseModel() {
  lateinit var lastRowId: String
  var totalCount: Int = 0
  var offset: Int = 0
  var limit: Int = 0
  var list: MutableList<HomeworkSet> = mutableListOf()
  var extra: Map<String, Any> = HashMap()

  fun unfinishedHomeworkPapersCount(): Int {
    return ((extra["unfinished_homework_papers_count"] as Number?) ?: 0).toInt()
  }

  fun unrevisedHomeworkPapersCount(): Int {
    return ((extra["unrevised_homework_papers_count"] as Number?) ?: 0).toInt()
  }
}
