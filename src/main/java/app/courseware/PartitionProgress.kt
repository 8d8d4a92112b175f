/*
 * Model tracking finished versus total partition counts for one courseware.
 */
package app.courseware

import java.util.Date

class PartitionProgress : BaseModel() {
  var coursewareId: Long = 0
  var finishedPartitionsCount: Int = 0
  lateinit var latestFinishedAt: Date
  var totalPartitionsCount: Int = 0
}
