/*
 * Every field is nullable and mutable. The rates differ in type: fluency, integrity and rhythm are
 * BigDecimal, accuracy a Double, and score a String.
 */
package app.courseware

import java.math.BigDecimal

/**
 * One spoken sentence of a speakable record: where it stands in the text, where it was recorded, and
 * its scores. AnswerSheetFormWriter sends it as entries_attributes.
 */
class AnswerEntry : BaseModel() {
    var originPosition: String? = null
    var originTime: Double? = null
    var originDuration: Double? = null
    var recordTime: Double? = null
    var recordDuration: Double? = null
    var score: String? = null
    var rateFluency: BigDecimal? = null
    var rateIntegrity: BigDecimal? = null
    var rateRhythm: BigDecimal? = null
    var rateAccuracy: Double? = null
    /**
     * Each detail is a WordScore, through the SpeakableDetail alias.
     */
    var details: List<SpeakableDetail>? = null
}
