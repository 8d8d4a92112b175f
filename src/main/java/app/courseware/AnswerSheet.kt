/*
 * Holds the answer entries for a student and a homework paper; equality and hashing use
 * answerSheetId rather than id.
 */
package app.courseware

class AnswerSheet : BaseModel() {
    var studentId: Long = 0
    var homeworkPaperId: Long = 0
    var answerSheetId: Long = 0

    override val primaryValue: Any
        get() = answerSheetId

    var answerInputHeads: MutableList<QuestionAnswer> = mutableListOf()
}
