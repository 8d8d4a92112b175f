/*
 * Holds a paper's entries, questions, suites and student answers, copies each list into a lookup
 * object through add, and derives which questions have collected answers.
 */
package app.courseware

open class ExamPaper : BaseModel() {
    lateinit var interpretation: QuestionIndex
    var testPaperEntries: ArrayList<TestEntry> = arrayListOf()
    var questions: ArrayList<Question> = arrayListOf()
    var suites: ArrayList<Suite> = arrayListOf()
    var answerInputs: List<StudentAnswer> = arrayListOf()

    fun buildEntryRepo(): QuestionIdQuery {
        val result = QuestionIdQuery()
        for(entry in testPaperEntries) {
            result.add(entry)
        }
        return result
    }

    fun buildQuestionRepo(): QuestionIdLoader {
        val result = QuestionIdLoader()
        for(question in questions) {
            result.add(question)
        }
        return result
    }

    fun buildSuiteRepo(): MediaTypeGrouper {
        val result = MediaTypeGrouper()
        for (suite in suites) {
            result.add(suite)
        }
        return result
    }

    /**
     * Maps every input id to its owning question id, then keeps each collected answer's question
     * once, in first-seen order; an answer whose input belongs to no question throws.
     */
    fun collectedQuestionIds(): List<Long> {
        val map = HashMap<Long, Long>()
        for(question in questions) {
            for(input in question.inputs) {
                map[input.id] = question.id
            }
        }
        val questionIds = answerInputs.filter {
            it.collected
        }.map {
            map[it.questionInputId]!!
        }.distinct()

        return questionIds
    }
}
