/*
 * Groups a schoolbook with its unit modules and summary entries.
 */
package app.courseware

class SchoolbookSummary2: BaseModel() {
  lateinit var schoolbook: TextbookInfo
  var unitModules: List<Chapter> = ArrayList()
  var summary: List<SummaryItem> = ArrayList()
}
