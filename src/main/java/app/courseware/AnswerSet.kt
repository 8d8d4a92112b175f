/*
 * Groups a question with its optional suite, its QuestionIndex and its list of StudentAnswer
 * inputs.
 */
package app.courseware

class AnswerSet : BaseModel() {
    var questionSuite: Suite? = null
    lateinit var question: Question
    lateinit var interpretation: QuestionIndex
    var answerInputs: List<StudentAnswer> = arrayListOf()
}
