/*
 * Trims and parses the text, then divides the unscaled digits by ten to the scale: "2.5" gives 25
 * over 10, which BigFraction reduces to 5/2.
 */
package app.util3

import org.apache.commons.math3.fraction.BigFraction
import java.math.BigInteger

object DecimalFractionParser {
    /**
     * The exact fraction of a decimal such as "2.5", or null when the text is not a number.
     */
    fun parse(text: String): BigFraction? {
        val decimal = text.trim().toBigDecimalOrNull() ?: return null
        // A zero or negative scale, as in "25" or "2.5E3", takes the integer branch: "2.5E3" gives
        // 2500.
        return if (decimal.scale() > 0) BigFraction(decimal.unscaledValue(), BigInteger.TEN.pow(decimal.scale()))
        else BigFraction(decimal.toBigInteger())
    }
}
