/*
 * Pronunciation score with per-word results, from which the overall accuracy rate is derived as a
 * mean.
 */
package app.courseware

import java.math.BigDecimal
import java.math.RoundingMode

class PronunciationScore : BaseModel(){

    lateinit var integrityRate: BigDecimal

    var rhythmRate: BigDecimal = BigDecimal.ZERO

    lateinit var fluencyRate: BigDecimal

    var words: MutableList<WordScore2> = ArrayList()


    fun accuracyRate(): BigDecimal {
            var sum = BigDecimal.valueOf(0L)

            for (word in words) {
                sum += word.accuracyRate
            }
            // Divides at the sum's scale with HALF_EVEN, so 0.8 and 0.9 give 1.7/2 = 0.8; an empty
            // word list divides by zero and throws.
            return sum.divide(BigDecimal(words.size), RoundingMode.HALF_EVEN)
        }
}
