/*
 * Base answer record with submit time, score, spent time, accuracy and partition id.
 */
package app.courseware

import java.math.BigDecimal
import java.util.Date

/**
 * 题本回答
 */
open class PaperAnswer: BaseModel() {
    var submittedAt: Date? = null

    var score: BigDecimal? = null

    var spentTime: Long? = 0

    lateinit var accuracy: BigDecimal

    var testPaperPartitionId: Long? = 0
}
