/*
 * Graded question result: revision state, accuracy starting at zero, and student answers.
 */
package app.courseware

import java.math.BigDecimal

class QuestionResult : BaseModel() {
  var questionId: Long = 0
  lateinit var state: RevisionStatus
  var accuracy: BigDecimal? = BigDecimal.ZERO
  var answerInputs: List<StudentAnswer> = arrayListOf()
}
