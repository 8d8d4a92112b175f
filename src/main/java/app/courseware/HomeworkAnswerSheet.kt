/*
 * Extends a homework paper with the student's answer inputs, revision results and the way the
 * sheet was submitted. assignByAnswerSheet copies the identity, timing, state and question counts
 * from another HomeworkPaper and leaves rawDocument, sourceMode and both lists untouched.
 * findUnrevisedItems then picks out the revisionItems that are not yet revised.
 */
package app.courseware

import app.util3.EnumDeserializer

/**
 * 答题卡
 * @param rawDocument 原始答案文件
 */
open class HomeworkAnswerSheet : HomeworkPaper() {
    var rawDocument: Upload? = null
    var sourceMode: SourceMode? = null
    var answerInputs = mutableListOf<StudentAnswer>()
    var revisionItems = mutableListOf<QuestionResult>()

    /**
     * Assigns each listed field from the source one by one, so any field added to HomeworkPaper
     * later must also be added here to be carried over.
     */
    fun assignByAnswerSheet(answerSheet: HomeworkPaper) {
        this.testPaperId = answerSheet.testPaperId
        this.homeworkPaperId = answerSheet.homeworkPaperId
        this.studentId = answerSheet.studentId
        this.createdAt = answerSheet.createdAt
        this.totalScore = answerSheet.totalScore
        this.startAt = answerSheet.startAt
        this.token = answerSheet.token
        this.progressDataText = answerSheet.progressDataText
        this.state = answerSheet.state
        this.remark = answerSheet.remark
        this.stage = answerSheet.stage
        this.totalQuestionsCount = answerSheet.totalQuestionsCount
        this.wrongQuestionsCount = answerSheet.wrongQuestionsCount
        this.correctQuestionsCount = answerSheet.correctQuestionsCount
        this.collectedQuestionsCount = answerSheet.collectedQuestionsCount
        this.pendingQuestionsCount = answerSheet.pendingQuestionsCount
        this.processingQuestionsCount = answerSheet.processingQuestionsCount
    }
    fun findUnrevisedItems(): MutableList<QuestionResult> {
        // Builds a new list on each call, so adding to or removing from the result leaves
        // revisionItems unchanged.
        return revisionItems.filter { it.state != RevisionStatus.revised }.toMutableList()
    }
    /**
     * 提交来源
     */
    enum class SourceMode: EnumDeserializer<SourceMode> {
        device, handwriting, selfprint;
        /**
         * Matches the JSON string exactly against the constant names; an unknown or differently
         * cased value gives null instead of throwing.
         */
        override fun deserialize(jsonEnum: String): SourceMode? {
            return when(jsonEnum) {
                device.name -> device
                handwriting.name -> handwriting
                selfprint.name -> selfprint
                else -> null
            }
        }
    }
}
