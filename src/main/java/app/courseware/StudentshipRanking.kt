/*
 * A studentship's ranking as of a period deadline, with an optional previous rank.
 */
package app.courseware

import java.util.Date

class StudentshipRanking: BaseModel() {
  var studentshipId: Long = 0
  lateinit var periodDeadlineOn: Date

  var prevRanking: Int? = null
  var ranking: Int = 0
}
