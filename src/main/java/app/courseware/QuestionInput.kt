package app.courseware

import org.apache.commons.math3.fraction.BigFraction

/**
 * Represents an input box in the question
 */
class QuestionInput : BaseModel() {
  lateinit var inputName: String
  lateinit var keyboard: String
  var questionId: Long = 0
  var size: String? = null
  /**
   * Exact fraction, so weights sum without rounding.
   */
  lateinit var weight: BigFraction
  /**
   * Starts empty but may be set to null.
   */
  var evaluationAnswers: MutableList<String>? = mutableListOf()
}
