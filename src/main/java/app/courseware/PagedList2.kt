/*
 * Holds a page of homework stats responses with paging fields and an untyped extra map.
 */
package app.courseware

class PagedList2 : BaseModel() {
    var totalCount: Int = 0
    var limit: Int = 0
    var offset: Int = 0
    var lastRowId: String? = null
    var list: List<HomeworkStatsResponse> = ArrayList()
    var extra: Map<String, Any> = HashMap()

    fun unconfirmedHomeworksCount(): Int {
        // A missing or null entry gives 0, and any Number, such as 3.0, becomes 3.
        return (extra["unconfirmed_homeworks_count"] as Number? ?: 0).toInt()
    }
}
