/*
 * One student's answer to a question on an answer sheet, with its state and an optional reject
 * reason.
 */
package app.courseware

class QuestionAnswer2: BaseModel() {
  var answerSheetId: Long = 0
  lateinit var category: String
  lateinit var content: String
  var questionId: Long = 0
  lateinit var state: String
  var studentId: Long = 0
  var rejectReason: String? = null
}
