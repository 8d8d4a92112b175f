/*
 * Flattens an ExamPaper or a TestPaper3 into a map with "entries" holding the entries in order and
 * "context" holding a QuestionMapping. The mapping is built from three lookups: question id to
 * suite id, question id to type name, and suite id to type name. Both functions walk the entries
 * once and resolve each referenced suite or question by a linear search over the paper's lists.
 * The result is typed Map<String, Any>, so callers must cast each value.
 */
package app.survey

import app.courseware.ExamPaper
import app.courseware.QuestionMapping
import app.courseware.TestEntry
import app.courseware.TestPaper3

// ── 数据聚合 ──────────────────────────────────────────────────────────────────────

object QuizContextBuilder {

    fun buildFromQuiz(quiz: ExamPaper): Map<String, Any> {
        val entries = mutableListOf<TestEntry>()
        val suiteIds = HashMap<Long, Long>()
        val questionTypes = HashMap<Long, String>()
        val suiteTypes = HashMap<Long, String>()
        quiz.testPaperEntries.forEach { entry ->
            if (entry.isSuite) {
                // A suite or question id with no match throws here, aborting the whole build.
                val suite = quiz.suites.find { it.id == entry.suiteId }!!
                suiteTypes[suite.id] = suite.type.toString()
            }
            if (entry.isQuestion) {
                val question = quiz.questions.find { it.id == entry.questionId }!!
                questionTypes[question.id] = question.type.toString()
                // Questions without a suite id get no suiteIds entry. An entry flagged as both
                // suite and question fills both maps.
                question.suiteId?.let { suiteIds[question.id] = it }
            }
            // Entries that are neither suite nor question are still kept in order.
            entries += entry
        }
        return mutableMapOf<String, Any>(
            "entries" to entries,
            "context" to QuestionMapping(suiteIds, questionTypes, suiteTypes)
        )
    }

    fun buildFromTestPaper(testPaper: TestPaper3): Map<String, Any> {
        val entries = mutableListOf<TestEntry>()
        val questionsSuiteIdMap = HashMap<Long, Long>()
        val questionsTypeMap = HashMap<Long, String>()
        val suitesTypeMap = HashMap<Long, String>()
        testPaper.entries.forEach { entry ->
            if (entry.isSuite) {
                // Unlike the question case below, a missing suite still throws.
                val suite = testPaper.suites.find { it.id == entry.suiteId }!!
                suitesTypeMap[suite.id] = suite.type.toString()
            }
            if (entry.isQuestion) {
                // 找不到对应题目的条目直接跳过
                val question = testPaper.questions.find { it.id == entry.questionId } ?: return@forEach
                val suiteId = question.suiteId
                questionsTypeMap[question.id] = question.type.toString()
                if (suiteId != null) {
                    questionsSuiteIdMap[question.id] = suiteId
                }
            }
            entries += entry
        }
        return mutableMapOf<String, Any>(
            "entries" to entries,
            "context" to QuestionMapping(questionsSuiteIdMap, questionsTypeMap, suitesTypeMap)
        )
    }
}
