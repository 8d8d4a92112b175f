/*
 * Holds one answer to a question input. It is built either from a stored student answer, which
 * copies grading, timing and display fields, or from a fresh submission, which starts pending with
 * no score.
 */
package app.survey

import app.courseware.AnswerState
import app.courseware.AnswerSubmission
import app.courseware.FileResource
import app.courseware.Node
import app.courseware.PronunciationScore
import app.courseware.StudentAnswer
import app.courseware.VersionedMedia
import com.ll100.leaf.model.Mappable
import org.apache.commons.math3.fraction.BigFraction

class Answer : Mappable {
    /**
     * Neither constructor sets this, so it stays 0 unless it is assigned afterwards.
     */
    var questionId: Long = 0
    var attachments: MutableList<FileResource> = mutableListOf()
    var formattedDisplayAnswers: List<List<Node>>? = mutableListOf()
    var questionInputId: Long = 0
    var answerText: String? = null
    /**
     * This has no initializer, so each constructor must assign it.
     */
    var state: AnswerState
    var score: BigFraction? = null
    var collected: Boolean = false
    var spentTime: Int = 0
    var comment: String? = null
    var details: PronunciationScore? = null
    var photoInfo: VersionedMedia? = null

    constructor(answerInput: StudentAnswer) {
        this.questionInputId = answerInput.questionInputId
        this.answerText = answerInput.answerText
        this.state = answerInput.state
        this.attachments = answerInput.oldAttachments()
        this.score = answerInput.score
        this.collected = answerInput.collected
        this.spentTime = answerInput.spentTime
        this.comment = answerInput.comment
        this.details = answerInput.details
        this.photoInfo = answerInput.photoInfo
        this.formattedDisplayAnswers = answerInput.formattedDisplayAnswers
    }

    /**
     * Copies only the submitted text, temporary attachments, photo and pronunciation details.
     * Score stays null, collected stays false, spent time stays 0, and formatted display answers
     * keep their empty default.
     */
    constructor(userInput: AnswerSubmission) {
        this.questionInputId = userInput.questionInputId
        this.answerText = userInput.answerText
        this.state = AnswerState.pending
        this.attachments = userInput.tmpAttachments
        this.photoInfo = userInput.photoInfo
        this.details = userInput.details
    }
}
