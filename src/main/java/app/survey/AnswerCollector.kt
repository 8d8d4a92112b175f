/*
 * Collects the manually graded questions that actually received an answer, together with one
 * answer per input of each kept question. Each apply method maps submissions by input id,
 * registers every question in questionsById, then walks the question entries in order. A
 * manual-check question is kept only if at least one of its inputs has a submission carrying text,
 * attachments, local audio or a photo URL. Kept entries go into entries, and each of their inputs
 * gets an answer, with a blank AnswerSubmission(input) where none exists. Nothing here clears the
 * three collections, so repeated or mixed calls accumulate entries.
 */
package app.survey

import app.courseware.AnswerSubmission
import app.courseware.Question
import app.courseware.QuestionExtras
import app.courseware.QuizEvent
import app.courseware.StudentAnswer
import app.courseware.TestEntry
import app.courseware.TestPaper3
import java.io.Serializable

class AnswerCollector : Serializable {
    var summary: QuestionExtras? = null

    /// 用户的答案
    var answers: MutableMap<Long, AnswerSubmission> = HashMap()

    /// 对应的试题数据
    /// key: questionId
    /// value: Question类型数据
    var questionsById: MutableMap<Long, Question> = HashMap()

    /// 需要批改且已作答的题目条目
    var entries: MutableList<TestEntry> = mutableListOf()

    //初始化
    fun applyQuizInfo(quizInfo: QuizEvent, userInputs: List<AnswerSubmission>) {
        // Submissions sharing a questionInputId overwrite each other, so the last one in
        // userInputs wins.
        val inputMap = HashMap<Long, AnswerSubmission>()
        for (input in userInputs) {
            inputMap[input.questionInputId] = input
        }

        // 先完成 questionsById 构建
        for (q in quizInfo.questions) {
            // Every question is registered, graded manually or not; a repeated id replaces the
            // earlier question.
            questionsById[q.id] = q
        }

        // 只考虑题目项
        val questionEntries = quizInfo.testPaperEntries.filter { it.isQuestion }
        for (entry in questionEntries) {
            // Throws NullPointerException if a question entry has no questionId or names a
            // question not registered in this or an earlier call.
            val question = questionsById[entry.questionId!!]!!
            if (question.manualCheck) {
                // Keeps only inputs the user submitted: a question with inputs 1, 2 and 3 and a
                // submission for 1 alone yields a one-element list.
                val userAnswers = question.inputs.mapNotNull { input ->
                    inputMap[input.id]
                }
                // 如果没有填写入口，则不保留
                if (userAnswers.isEmpty()) {
                    continue
                }
                // 如果用户提交的input内全部没有答案，则不保留
                if (userAnswers.all {
                        // A submission counts as empty only when all four are missing, and empty
                        // text counts as missing, so a photo alone keeps the question.
                        it.answerText.isNullOrEmpty() && it.tmpAttachments.isEmpty() && it.localAudioUrl == null&&it.photoInfo?.originalUrl()==null
                    }) {
                    continue
                }

                entries.add(entry)
                // An input without a submission gets a blank answer so every input of a kept
                // question has a slot; an answer already stored for that input id is replaced.
                question.inputs.forEach { input ->
                    answers[input.id] = inputMap[input.id] ?: AnswerSubmission(input)
                }
            }
        }
    }

    // 当前输入优先，其次使用旧答案
    fun applyTestPaper(testPaper: TestPaper3, userInputs: List<AnswerSubmission>, oldAnswerInputs: List<StudentAnswer> = mutableListOf()) {
        // 初始化
        val inputMap = HashMap<Long, AnswerSubmission>()
        // Old answers are keyed the same way, and the last one per input id wins.
        val oldAnswerMap = HashMap<Long, StudentAnswer>()

        for (input in userInputs) {
            inputMap[input.questionInputId] = input
        }
        for (old in oldAnswerInputs) {
            oldAnswerMap[old.questionInputId] = old
        }

        // 先完成 questionsById 构建
        for (q in testPaper.questions) {
            questionsById[q.id] = q
        }

        // 只考虑题目项
        val questionEntries = testPaper.entries.filter { it.isQuestion }
        for (entry in questionEntries) {
            val question = questionsById[entry.questionId!!]!!
            if (question.manualCheck) {
                // 1. 收集userAnswers
                val userAnswers = mutableListOf<AnswerSubmission>()
                for (input in question.inputs) {
                    // A current submission wins; an old answer is converted only when no current
                    // one exists for that input.
                    when {
                        inputMap[input.id] != null -> {
                            userAnswers.add(inputMap[input.id]!!)
                        }
                        oldAnswerMap[input.id] != null -> {
                            userAnswers.add(AnswerSubmission(oldAnswerMap[input.id]!!, 0))
                        }
                    }
                }
                // 如果没有填写，则不保留
                if (userAnswers.isEmpty()) {
                    // Reached only when no input has either a current or an old answer.
                    continue
                }
                // 如果用户提交的input内全部没有答案，则不保留
                if (userAnswers.all {
                        it.answerText.isNullOrEmpty() && it.tmpAttachments.isEmpty() && it.localAudioUrl == null&&it.photoInfo?.originalUrl()==null
                    }) {
                    continue
                }

                // 2. 保留条目
                entries.add(entry)
                // Applies the same precedence again, then fills the rest with blanks: inputs A
                // (current), B (old only) and C (neither) get the current submission, the
                // converted old answer and a blank answer.
                question.inputs.forEach { input ->
                    answers[input.id] = when {
                        inputMap[input.id] != null -> {
                            inputMap[input.id]!!
                        }
                        oldAnswerMap[input.id] != null -> {
                            AnswerSubmission(oldAnswerMap[input.id]!!, 0)
                        }
                        else -> {
                            AnswerSubmission(input)
                        }
                    }
                }
            }
        }
    }

    /**
     * Same selection as applyQuizInfo, but the entries and questions arrive as separate lists
     * instead of one quiz object.
     */
    fun applyEntries(entries: List<TestEntry>, questions: List<Question>, userInputs: List<AnswerSubmission>) {
        val inputMap = hashMapOf<Long, AnswerSubmission>()
        for (input in userInputs) {
            inputMap[input.questionInputId] = input
        }

        // 先完成 questionsById 构建
        for (q in questions) {
            questionsById[q.id] = q
        }

        // 只考虑题目项
        val questionEntries = entries.filter { it.isQuestion }
        for (entry in questionEntries) {
            val question = questionsById[entry.questionId!!]!!
            if (question.manualCheck) {
                val userAnswers = question.inputs.mapNotNull { input ->
                    inputMap[input.id]
                }
                // 如果没有填写入口，则不保留
                if (userAnswers.isEmpty()) {
                    continue
                }
                // 如果用户提交的input内全部没有答案，则不保留
                if (userAnswers.all {
                        it.answerText.isNullOrEmpty() && it.tmpAttachments.isEmpty() && it.localAudioUrl == null&&it.photoInfo?.originalUrl()==null
                    }) {
                    continue
                }


                // The parameter named entries shadows the field, so this. is needed to append to
                // the collected list.
                this.entries.add(entry)
                question.inputs.forEach { input ->
                    this.answers[input.id] = inputMap[input.id] ?: AnswerSubmission(input)
                }
            }
        }
    }
}
