/*
 * Holds an engine's overall score and converts it through ScoreUtils.calculate for a given
 * precision.
 */
package speech

import com.ll100.leaf.model.Mappable
import java.io.Serializable
import java.math.BigDecimal

class SpeechScore : Serializable, Mappable {
    var overall : Double = 0.0;

    fun getOverall(precision: BigDecimal): BigDecimal {
        return ScoreUtils.calculate(overall, precision)
    }
}
