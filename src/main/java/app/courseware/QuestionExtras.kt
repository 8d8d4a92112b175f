/*
 * Holds manual-check question details and returns the first matching a question id, or null.
 */
package app.courseware

class QuestionExtras : BaseModel() {
    var questionExtras: List<ManualCheckQuestion> = arrayListOf()

    fun findQuestionDetail(questionId: Long): ManualCheckQuestion? {
        return questionExtras.firstOrNull { it.questionId == questionId }
    }
}
