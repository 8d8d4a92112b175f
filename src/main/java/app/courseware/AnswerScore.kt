/*
 * Holds one scored answer for a homework paper and courseware, with optional per-dimension rates
 * and a score that always reads back rounded to one decimal.
 */
package app.courseware

import java.math.BigDecimal
import java.util.Date

open class AnswerScore : BaseModel() {
  lateinit var createdAt: Date

  var homeworkPaperId: Long = 0

  var coursewareId: Long = 0

  var spentTime: Long? = 0

  var rateAccuracy: BigDecimal? = null

  var rateRhythm: BigDecimal? = null

  var rateIntegrity: BigDecimal? = null

  var rateFluency: BigDecimal? = null

  var score: String? = null
    get() = BigDecimal.valueOf((field ?: "0").toDouble()).setScale(1, BigDecimal.ROUND_HALF_UP).toString()

  lateinit var accuracy: BigDecimal

  /**
   * rateRhythm is not part of this check.
   */
  fun hasDimen(): Boolean {
    return rateAccuracy != null && rateFluency != null && rateIntegrity != null
  }
}
