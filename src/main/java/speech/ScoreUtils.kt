/*
 * Turns a raw engine score into a two-decimal value capped at 100 per precision unit, zeroing
 * anything at or below 40.
 */
package speech

import java.math.BigDecimal
import java.math.RoundingMode

class ScoreUtils {
    companion object {
        fun calculate(score: Double, precision: BigDecimal): BigDecimal {
            // Example: precision 0.5, score 30 gives min(50.0, 30) = 30, then 30 / 0.5 = 60, which
            // is kept and returned as 60.00.
            val overall = precision.multiply(100.toBigDecimal()).min(BigDecimal(score))
                .divide(precision, RoundingMode.HALF_EVEN)
            val result = if (overall > 40.toBigDecimal()) overall else BigDecimal.ZERO
            return result.setScale(2, RoundingMode.UP)
        }
    }
}
