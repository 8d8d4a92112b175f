/*
 * Keeps loaded answers and locally recorded inputs in two maps keyed by question input id,
 * stamping each input with a rising revision. findAnswer prefers the local input over the loaded
 * answer, and the collect methods walk questions, then inputs, in order. Upload and cleanup calls
 * pass the revision they started from, so an input recorded again since then is left untouched.
 */
package app.survey

import app.courseware.AnswerSubmission
import app.courseware.Question
import app.courseware.QuestionIndex
import app.courseware.QuestionResult
import app.courseware.StudentAnswer
import app.util3.plusEntry

class AnswerStore : TestPaperPageData {
    var session: QuestionIndex? = null
    var revision: Int = 0
    var sections: List<QuestionResult> = ArrayList()

    var answers: MutableMap<Long, StudentAnswer> = HashMap()
    override var userInputs: MutableMap<Long, AnswerSubmission> = HashMap()
    var version: Int? = 0
    var scores: MutableMap<String, Double> = HashMap()

    override fun answers(): Map<Long, StudentAnswer> = answers

    override fun findAnswer(questionInputId: Long): Answer? {
        val tmpAnswer = userInputs[questionInputId]
        val answer = answers[questionInputId]

        if (tmpAnswer != null) {
            val rs = Answer(tmpAnswer)
            // A local input's view lists its temporary attachments first, then the loaded answer's
            // old attachments, so earlier uploads stay visible while editing.
            rs.attachments = (tmpAnswer.tmpAttachments + (answer?.oldAttachments() ?: emptyList())).toMutableList()
            return rs
        } else if (answer != null) {
            return Answer(answer)
        } else {
            return null
        }
    }

    fun indexAnswers(answerInputs: List<StudentAnswer>) {
        // Replaces the whole map rather than merging, so answers missing from answerInputs are
        // gone afterwards.
        this.answers = answerInputs.fold(HashMap<Long, StudentAnswer>()) { acc, st -> acc.plusEntry(st.questionInputId, st) }
    }

    fun discardStaleInput(index: Long, revision: Int) {
        val input = userInputs[index]
        // Acts only on inputs no newer than the given revision; e.g. an input re-recorded as
        // revision 5 survives discardStaleInput(id, 4).
        if (input != null && input.revision <= revision) {
            userInputs.remove(index)
            input.deleteLocalAudio()
        }
    }

    fun getAnswer(questionInputId: Long): StudentAnswer? {
        return answers[questionInputId]
    }

    fun collectAnswers(questions: List<Question>): List<StudentAnswer> {
        // Inputs with no loaded answer are dropped, so the list can be shorter than the number of
        // inputs.
        return questions.flatMap { question ->
            question.inputs.map { input ->
                answers[input.id]
            }
        }.filterNotNull()
    }

    fun collectAnswerViews(questions: List<Question>): List<Answer> {
        return questions.flatMap { question ->
            question.inputs.map { input ->
                findAnswer(input.id)?.also {
                    it.questionId = question.id
                }
            }
        }.filterNotNull()
    }

    fun recordUserInput(userInput: AnswerSubmission) {
        // The pre-increment makes the first recorded revision 1; a new input replaces any earlier
        // one for the same id.
        userInput.revision = ++revision
        userInputs[userInput.questionInputId] = userInput
    }

    fun markUploaded(questionInputId: Long, revision: Int) {
        val input = userInputs[questionInputId]
        if (input != null && input.revision <= revision) {
            input.uploaded = true
        }
    }
}
