/*
 * Titled rate whose equality and hash depend only on rate, ignoring title and id; BigDecimal
 * equality counts scale, so 0.5 and 0.50 differ.
 */
package app.courseware

import java.math.BigDecimal

class RateEntry : BaseModel() {
    lateinit var rate: BigDecimal
    lateinit var title: String

    override fun equals(other: Any?): Boolean {
        return rate == (other as? RateEntry)?.rate
    }

    override fun hashCode(): Int {
        return rate.hashCode()
    }
}
