/*
 * Serializable stage of a test paper, identified by its partition id.
 */
package app.courseware

import com.ll100.leaf.model.Mappable

import java.io.Serializable

class TestPaperStage : Serializable, Mappable {
    lateinit var name: String
    var testPaperPartitionId: Long = 0L
    var estimateTime: Int = 0
    var includeManualCheck: Boolean = false

    /**
     * Only testPaperPartitionId is compared, so stages that differ only in name or time count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return testPaperPartitionId == (other as TestPaperStage).testPaperPartitionId
    }
}
