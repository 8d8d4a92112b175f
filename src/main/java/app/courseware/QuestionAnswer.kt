/*
 * Answer to one question input that starts pending and keeps its score as an exact fraction.
 */
package app.courseware

import org.apache.commons.math3.fraction.BigFraction

open class QuestionAnswer: BaseModel() {
    var state = AnswerState.pending
    var score: BigFraction? = null
    var questionInputId = 0L  // 与 input 一对一
    var answerText: String? = null
}
