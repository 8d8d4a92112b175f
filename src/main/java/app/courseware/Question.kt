/*
 * Models a question with its rendered content, inputs, type and scoring settings, and derives
 * per-input scores and type-based behaviour from them. Input scores are split by weight with
 * BigFraction arithmetic, while type checks decide whether the question is spoken, whether its
 * answer is audio and which label it shows.
 */
package app.courseware

import app.util3.add
import app.util3.divide
import app.util3.multiply
import org.apache.commons.math3.fraction.BigFraction
import java.math.BigDecimal

open class Question : BaseModel() {
    var formattedContentRaw: String = ""

    var formattedContent: List<Node2> = arrayListOf()

    var formattedSolution: List<Node2>? = null

    var suiteId: Long? = null
    var suitePosition: String? = null

    var inputs: List<QuestionInput> = arrayListOf()
    lateinit var category: QuestionCategory
    lateinit var type: QuestionType
    var answerTimeout: Int? = null
    var waitingTime:  BigDecimal? = null
    var scoreRule: SortField? = null
    var manualCheck: Boolean = false
    var keypoints: List<Keypoint>? = null
    var hideNo: Boolean = false
    var shengtongOpenType: Int = 0
    var collectRate: BigDecimal? = null
    var maxAttachmentsCount: Int = 0
    var options: List<RichTextBlock>? = arrayListOf()

    var beginMediaInfo: VersionedMedia? = null
    var finishMediaInfo: VersionedMedia? = null

    var contentAccessibility: String? = null

    var recordingBeginBeep: String? = null

    // Scales the score by this input's share of the total weight of all inputs.
    fun inputScore(inputId: Long, score: BigFraction): BigFraction {
        // The total weight is summed afresh on each call, starting from zero across all inputs.
        val maxScore = inputs.fold(BigFraction.ZERO) { acc, it -> add(acc, it.weight) }
        // The id must match one of the inputs; a miss makes the !! throw a NullPointerException.
        val input = inputs.firstOrNull { it -> it.id == inputId }!!

        // Example: weights 1 and 3 give a total of 4, so a score of 8 for the weight-3 input
        // becomes 8 × 3 / 4 = 6.
        return divide(multiply(score, input.weight), maxScore)
    }

    fun isSpeakable(): Boolean {
        // Four types count as speakable; answerIsAudio below uses the same list without
        // shengtong_open, so that type is speakable but its answer is not treated as audio.
        return listOf(QuestionType.dialog, QuestionType.speech, QuestionType.shengtong_open, QuestionType.repeat).contains(type)
    }

    fun needPromptAudio(): Boolean {
        // Only the exact string recording_begin turns on the prompt audio; null or any other value
        // gives false.
        return recordingBeginBeep == "recording_begin"
    }

    fun answerIsAudio(): Boolean {
        return listOf(QuestionType.dialog, QuestionType.speech, QuestionType.repeat).contains(type)
    }

    fun getTypeText(): String {
        // Maps each listed type to a Chinese display label; any other type, such as repeat, falls
        // back to the unknown label.
        return when (type) {
            QuestionType.select -> "选择题"
            QuestionType.boolean_ -> "是非题"
            QuestionType.char_ -> "填字题"
            QuestionType.textarea -> "文本题"
            QuestionType.input -> "填空题"
            QuestionType.dialog -> "对话题"
            QuestionType.speech -> "朗读题"
            QuestionType.shengtong_open -> "开放题"
            QuestionType.photo -> "拍照题"
            else -> "未知"
        }
    }
}
