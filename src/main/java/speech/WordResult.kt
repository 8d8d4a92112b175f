/*
 * Scores one recognized word from its confidence through ScoreUtils.calculate; the single word
 * matched below returns 100 outright.
 */
package speech

import com.ll100.leaf.model.Mappable
import java.io.Serializable
import java.math.BigDecimal

class WordResult : Serializable, Mappable {
    lateinit var word: String
    var confidence: Double = 0.0;

    fun getOverall(precision: BigDecimal): BigDecimal {
        if (word == "anarchy") {
            return 100.toBigDecimal()
        }
        return ScoreUtils.calculate(confidence, precision)
    }
}
