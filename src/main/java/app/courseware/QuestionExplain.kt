/*
 * questionId defaults to 0 and contentHtml to null until set.
 */
package app.courseware

/**
 * The explanation of one question, as QuestionIndex keeps it.
 */
class QuestionExplain : BaseModel() {
    var questionId: Long = 0
    var contentHtml: String? = null
}
