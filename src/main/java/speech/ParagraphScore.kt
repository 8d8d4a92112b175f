/*
 * Averages the per-word scores of a paragraph, each computed with the same precision, to two
 * decimals with half-even rounding; a null or empty word list scores zero.
 */
package speech

import com.ll100.leaf.model.Mappable
import java.io.Serializable
import java.math.BigDecimal

class ParagraphScore : Serializable, Mappable {
    var words : List<WordResult>? = null;

    fun getOverall(precision: BigDecimal): BigDecimal {
        var words = this.words ?: return BigDecimal.ZERO
        if (words.isEmpty()) {
            return BigDecimal.ZERO
        }
        val wordScores = words.map { it.getOverall(precision) }
        val totalScore = wordScores.reduce { acc, score -> acc.add(score) }
        return totalScore.divide(BigDecimal(words.size), 2, BigDecimal.ROUND_HALF_EVEN)
    }
}
