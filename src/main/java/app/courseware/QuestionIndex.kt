/*
 * Indexes per-question explanation details and per-suite media sources by id, and serves lookups
 * for correct inputs, explanation HTML and explanation nodes. Callers fill questionExtras and
 * suiteExtras and then call build. The map-based finders see nothing until build has run, while
 * findQuestionDetail and detailsById scan questionExtras directly.
 */
package app.courseware

/**
 * This class is not thread-safe.
 */
class QuestionIndex : BaseModel() {

    var correctInputs: MutableMap<Long, List<CorrectInput>> = mutableMapOf()
    var questionExplains: MutableMap<Long, QuestionExplain> = mutableMapOf()
    var questionDetailMapping: MutableMap<Long, QuestionExplanation> = mutableMapOf()
    var suiteDetailMapping: MutableMap<Long, MediaSource> = mutableMapOf()
    var questionExtras: MutableList<QuestionExplanation> = mutableListOf()
    var suiteExtras: MutableList<MediaSource> = mutableListOf()

    /**
     * Overwrites by id without clearing, so a later duplicate id replaces an earlier one and
     * entries from earlier runs remain.
     */
    fun build() {
        for (detail in questionExtras) {
            correctInputs[detail.questionId] = detail.correctInputs
            val questionExplain = QuestionExplain()
            questionExplain.contentHtml = detail.explainContentHtml
            questionExplain.questionId = detail.questionId
            questionExplains[detail.questionId] = questionExplain
            questionDetailMapping[detail.questionId] = detail
        }

        for (extra in suiteExtras) {
            suiteDetailMapping[extra.suiteId] = extra
        }
    }

    fun findCorrectInputs(question: Question): List<CorrectInput> {
        // Delegates to the list overload, so it reads questionDetailMapping and needs build.
        return findCorrectInputs(listOf(question)) ?: mutableListOf()
    }

    fun findQuestionDetail(questionId: Long): QuestionExplanation? {
        // Linear scan that works before build; with a duplicate id it returns the first detail,
        // while the maps keep the last.
        return questionExtras.find { it.questionId == questionId }
    }

    fun findQuestionExplain(question: Question): String? {
        return findQuestionExplain(listOf(question))
    }

    fun findSuiteDetail(suite: Suite): MediaSource? {
        return suiteDetailMapping[suite.id]
    }

    fun detailsById(questions: List<Question>): List<QuestionExplanation> {
        val questionIds = questions.map { it.id }
        // Keeps questionExtras order, not question order: questions [5, 3] with extras for 3 then
        // 5 return 3 first.
        return questionExtras.filter { questionIds.contains(it.questionId) }
    }

    fun findSuiteDetail(playlist: TestPaper2): MediaSource? {
        return playlist.suite?.let { suiteDetailMapping[it.id] }
    }

    fun findSuiteDetail(suiteId: Long): MediaSource? {
        return suiteDetailMapping[suiteId]
    }

    fun findCorrectInputs(questions: List<Question>): List<CorrectInput> {
        var correctInputs = mutableListOf<CorrectInput>()

        for (question in questions) {
            val detail = questionDetailMapping[question.id]
            correctInputs.addAll(detail?.correctInputs ?: mutableListOf())
        }

        return correctInputs
    }


    fun findQuestionExplainNode(questions: List<Question>): MutableList<Node2> {
        val nodes = mutableListOf<Node2>()
        for (question in questions) {
            val detail = questionDetailMapping[question.id]
            nodes.addAll(detail?.formattedExplan ?: mutableListOf())
        }
        return nodes
    }

    /**
     * Joins HTML with no separator: explanations "<p>a</p>" and "<p>b</p>" give
     * "<p>a</p><p>b</p>"; a question without a detail adds nothing.
     */
    fun findQuestionExplain(questions: List<Question>): String {
        var niceHtml = ""

        for (question in questions) {
            val detail = questionDetailMapping[question.id]
            niceHtml += detail?.explainContentHtml ?: ""
        }

        return niceHtml
    }
}
