/*
 * A word and its score string, returned as a double or as a token map.
 */
package app.courseware

import java.math.BigDecimal

class WordScore: BaseModel() {
    lateinit var word: String
    lateinit var score: String

    fun getDoubleScore(): Double? {
        return score?.toDouble()
    }

    /**
     * For example, a score of "85" gives an accuracy_rate of 0.85.
     */
    fun tokenHash(): Map<String, Any> {
        return mapOf(
                "word" to word,
                "accuracy_rate" to BigDecimal(score).movePointLeft(2)
        )
    }
}
