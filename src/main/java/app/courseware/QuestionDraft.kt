/*
 * Holds question data from a Mappable source and turns it into a Question. toQuestion builds a new
 * Question and assigns the draft's fields to it one by one. Because category and type are
 * lateinit, both must be set on the draft before the conversion runs.
 */
package app.courseware

import com.ll100.leaf.model.Mappable
import java.math.BigDecimal

open class QuestionDraft : Mappable {
  var finishMediaDuration: BigDecimal? = null
  var answerTimeout: Int? = null
  var contentAccessibility: String? = null
  var formattedSolution: List<Node2>? = null
  var waitingTime: BigDecimal? = null
  var beginMediaDuration: BigDecimal? = null
  var id: Long = 0
  var suiteId: Long? = null
  var recordingBeginBeep: String? = null
  var shengtongOpenType: Int = 0
  var manualCheck: Boolean = false
  lateinit var category: QuestionCategory
  var collectRate: BigDecimal? = null
  var suitePosition: String? = null
  var hideNo: Boolean = false
  lateinit var type: QuestionType
  var scoreRule: SortField? = null
  var inputs: List<QuestionInput> = mutableListOf()
  var keypoints: List<Keypoint>? = null
  var beginMediaInfo: VersionedMedia? = null
  var finishMediaInfo: VersionedMedia? = null
  var formattedContentRaw: String = ""
  var formattedContent: List<Node2> = mutableListOf()
  var maxAttachmentsCount: Int = 0
  var options: List<RichTextBlock> = mutableListOf()

  /**
   * Sets every field on the Question except beginMediaDuration and finishMediaDuration, which are
   * left unset.
   */
  fun toQuestion(): Question {
    // Inside apply, a bare name would resolve to the Question receiver's property of the same
    // name, so this@QuestionDraft is needed to read the draft's value.
    return Question().apply {
      id = this@QuestionDraft.id
      // Reading type here, and category below, throws UninitializedPropertyAccessException if the
      // draft never set it.
      type = this@QuestionDraft.type
      formattedContentRaw = this@QuestionDraft.formattedContentRaw
      formattedContent = this@QuestionDraft.formattedContent
      formattedSolution = this@QuestionDraft.formattedSolution
      suiteId = this@QuestionDraft.suiteId
      suitePosition = this@QuestionDraft.suitePosition
      recordingBeginBeep = this@QuestionDraft.recordingBeginBeep
      contentAccessibility = this@QuestionDraft.contentAccessibility
      hideNo = this@QuestionDraft.hideNo
      scoreRule = this@QuestionDraft.scoreRule
      maxAttachmentsCount = this@QuestionDraft.maxAttachmentsCount
      answerTimeout = this@QuestionDraft.answerTimeout
      beginMediaInfo = this@QuestionDraft.beginMediaInfo
      finishMediaInfo = this@QuestionDraft.finishMediaInfo
      waitingTime = this@QuestionDraft.waitingTime
      manualCheck = this@QuestionDraft.manualCheck
      category = this@QuestionDraft.category
      inputs = this@QuestionDraft.inputs
      options = this@QuestionDraft.options
      collectRate = this@QuestionDraft.collectRate
      shengtongOpenType = this@QuestionDraft.shengtongOpenType
      keypoints = this@QuestionDraft.keypoints
    }
  }
}
