/*
 * Links a question to its QuestionIndex and, when present, its suite.
 */
package app.courseware

class Solution : BaseModel() {
    var suite: Suite? = null
    lateinit var interpretation: QuestionIndex
    lateinit var question: Question
}
