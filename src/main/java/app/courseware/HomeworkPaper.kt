/*
 * Extends a paper answer with homework identity, submission state, per-outcome question counts and
 * event properties; the three status checks read only stage and pendingQuestionsCount.
 */
package app.courseware

import java.math.BigDecimal
import java.util.Date

/**
 * 作业试卷的回答，包含提交结果与题目统计。
 *
 * @property createdAt 作业创建时间
 * @property stage 阶段，值为 "locked" 时表示已锁定
 */
open class HomeworkPaper : PaperAnswer(), EventPropsHolder {
    override var eventProps: MutableMap<String, Any> = HashMap()

    var homeworkPaperId: Long = 0

    lateinit var token: String

    var testPaperId: Long = 0

    var studentId: Long = 0

    lateinit var state: SubmissionState

    var stage: String? = null

    lateinit var createdAt: Date

    var startAt: Date? = null

    var responseDate: Date? = null

    var remark: String? = null

    var totalQuestionsCount: Int = 0

    var correctQuestionsCount: Int = 0

    var wrongQuestionsCount: Int = 0

    var pendingQuestionsCount: Int = 0

    var processingQuestionsCount: Int = 0

    var collectedQuestionsCount: Int = 0

    var totalScore: BigDecimal? = null

    /**
     * 过程数据文本
     */
    var progressDataText: String? = null

    /**
     * Exact, case-sensitive match; a null stage or any other value counts as unlocked.
     */
    fun isLocked(): Boolean {
        return stage == "locked"
    }

    /**
     * Only pending questions count, so a paper with processingQuestionsCount above zero but none
     * pending reports false.
     */
    fun isProcessing(): Boolean {
        return pendingQuestionsCount > 0
    }

    /**
     * No questions are pending
     */
    fun isProcessed(): Boolean {
        return !isProcessing()
    }
}
