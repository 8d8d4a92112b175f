/*
 * Pairs a question id with manual check explanation nodes and rating options.
 */
package app.courseware

class ManualCheckQuestion : BaseModel() {
  var questionId: Long = 0
  var formattedManualCheckExplain: List<Node2> = ArrayList()
  var manualCheckOptions: List<RateEntry> = ArrayList()
}
