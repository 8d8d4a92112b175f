/*
 * Builds a submission either from a question input, copying only its ids, or from an earlier
 * answer plus a revision number, copying its content, timings and manual check rate into rate.
 */
package app.courseware

import java.math.BigDecimal

class AnswerSubmission : StudentAnswer {
	constructor(questionInput: QuestionInput) : super() {
		this.questionInputId = questionInput.id
		this.questionId = questionInput.questionId
	}

	/**
	 * questionId is not copied here, so it keeps its default 0L.
	 */
	constructor(answerInput: StudentAnswer, revision: Int) : super() {
		this.questionInputId = answerInput.questionInputId
		this.answerText = answerInput.answerText
		this.answerMatchRate = answerInput.answerMatchRate
		// tmpAttachments starts from the source answer's oldAttachments().
		this.tmpAttachments = answerInput.oldAttachments()
		this.answerAudioInfo = answerInput.answerAudioInfo
		this.photoInfo = answerInput.photoInfo
		this.rate = answerInput.manualCheckRate
		this.spentTime = answerInput.spentTime
		this.revision = revision
		this.details = answerInput.details
	}

	var rate: BigDecimal? = null
	var questionId: Long = 0L
	var revision = 0
	var tmpAttachments: MutableList<FileResource> = ArrayList()
	var rawData: String? = null
	var localAudioUrl: String? = null
	var processor: SourceType = SourceType.any
	var uploaded: Boolean = false
}
