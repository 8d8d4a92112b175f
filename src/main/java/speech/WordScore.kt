/*
 * Holds one word and its overall score.
 */
package speech

import com.ll100.leaf.model.Mappable
import java.io.Serializable
import java.math.BigDecimal

class WordScore : java.io.Serializable, Mappable {
    lateinit var word: String
    var overall: Double = 0.0
    /**
     * Passes overall and precision to ScoreUtils.calculate and returns the result as a string.
     */
    fun getOverall(precision: BigDecimal): String {
        return ScoreUtils.calculate(overall, precision).toString()
    }
}
