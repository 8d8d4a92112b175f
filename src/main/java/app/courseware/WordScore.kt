package app.courseware

import java.math.BigDecimal
import java.math.RoundingMode

class WordScore: BaseModel() {
    lateinit var word: String
    lateinit var score: String

    /**
     * Throws NumberFormatException when score is not a number; the result is never null.
     */
    fun getDoubleScore(): Double? {
        return score?.toDouble()
    }

    fun tokenHash(): Map<String, Any> {
        return mapOf(
                "word" to word,
                "accuracy_rate" to BigDecimal(score).divide(BigDecimal(100), RoundingMode.HALF_EVEN)
        )
    }
}
