/*
 * One word with its accuracy rate, averaged by PronunciationScore.accuracyRate.
 */
package app.courseware

import java.math.BigDecimal

class WordScore2 : BaseModel() {
    lateinit var word: String
    lateinit var accuracyRate: BigDecimal
}
