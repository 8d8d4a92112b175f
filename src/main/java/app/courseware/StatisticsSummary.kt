/*
 * Wraps a list of summary items as a model.
 */
package app.courseware

class StatisticsSummary : BaseModel() {
  var summary: MutableList<SummaryItem2> = mutableListOf()
}
