/*
 * formattedDisplayAnswers nests lists of inline Node values; questionInputId defaults to 0.
 */
package app.courseware

/**
 * The correct answers of one question input.
 */
class CorrectInput : BaseModel() {
    var questionInputId: Long = 0
    var displayAnswers: List<String>? = null
    var formattedDisplayAnswers: List<List<Node>>? = null
}
