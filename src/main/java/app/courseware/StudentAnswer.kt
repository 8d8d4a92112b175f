/*
 * Extends QuestionAnswer with the attachments, audio, timing and scoring details of one student's
 * answer. An answer can be built empty or from a CorrectInput. It can be copied with clone, and
 * its attachments can be converted to FileResource objects.
 */
package app.courseware

import java.math.BigDecimal

open class StudentAnswer: QuestionAnswer {
    var attachments: MutableList<VersionedMedia> = mutableListOf()
    var formattedDisplayAnswers: List<List<Node>>? = mutableListOf()
    var comment: String? = null
    var paperType: String? = null
    var paperId: Long? = null
    var answerAudioInfo: VersionedMedia? = null
    var answerMatchRate: BigDecimal? = null
    var spentTime: Int = 0
    var collected: Boolean = false
    var manualCheckRate: BigDecimal? = null
    var photoInfo: VersionedMedia? = null
    var details: PronunciationScore? = null

    /**
     * Returns paperId only when paperType is "AnswerSheet"; any other or null paperType gives
     * null.
     */
    fun answerSheetId(): Long? {
        return if (paperType == "AnswerSheet") paperId else null
    }

    /**
     * With doCheck, the displayed answers are joined by spaces into answerText, so ["a", "b"]
     * gives "a b". A non-empty result marks the answer correct. A list such as [""] joins to empty
     * text and leaves state unchanged.
     */
    constructor(questionInput: CorrectInput, doCheck: Boolean = false): this() {
        this.questionInputId = questionInput.questionInputId
        if (doCheck) {
            val displayAnswers = questionInput.displayAnswers
            if (displayAnswers != null && displayAnswers.isNotEmpty()) {
                this.formattedDisplayAnswers = questionInput.formattedDisplayAnswers
                answerText = questionInput.displayAnswers!!.joinToString(" ")
                if (answerText != null && answerText?.length!! > 0) {
                    this.state = AnswerState.correct
                }
            }
        }
    }

    constructor()

    /**
     * Makes a shallow copy: the attachments list, media and details objects are shared with the
     * original. formattedDisplayAnswers and photoInfo keep their defaults.
     */
    open fun clone(): StudentAnswer {
        return StudentAnswer().also { answer ->
            answer.questionInputId = this.questionInputId
            answer.comment = this.comment
            answer.state = this.state
            answer.answerText = this.answerText
            answer.score = this.score
            answer.answerAudioInfo = this.answerAudioInfo
            answer.answerMatchRate = this.answerMatchRate
            answer.collected = this.collected
            answer.attachments = this.attachments
            answer.spentTime = this.spentTime
            answer.manualCheckRate = this.manualCheckRate
            answer.paperId = this.paperId
            answer.paperType = this.paperType
            answer.id = this.id
            answer.details = this.details
        }
    }

    /**
     * Builds a new list on each call, carrying each attachment's id and original URL.
     */
    fun oldAttachments(): MutableList<FileResource> {
        return attachments.asSequence().map {
            FileResource().apply {
                this.id = it.id
                this.fileUrl = it.originalUrl()
            }
        }.toMutableList()
    }
}
