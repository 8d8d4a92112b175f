/*
 * Holds one courseware record and derives display and behavior flags from exact string checks on
 * its type, state and badge lists. It supplies a heading type and title through Headed, and
 * carries mutable event properties through EventPropsHolder. The lateinit strings, such as name,
 * type and state, must be assigned before any predicate or title reads them. Otherwise Kotlin
 * throws UninitializedPropertyAccessException.
 */
package app.courseware

import java.util.Date

class Courseware: BaseModel(), Headed, EventPropsHolder {
    lateinit var name: String
    lateinit var token: String
    var subhead: String? = null
    var creatorId: Long = 0
    var creatorName: String? = null
    var createdAt: Date? = null
    var textbookId: Long = 0
    lateinit var state: String
    lateinit var type: String
    var shared: Boolean = false
    var estimateTime: Int = 0
    var scannerTemplateCode: String? = null
    var dataVersion: String? = null
    var scannerPapersCount: Int = 0
    var studentTicketCode: String? = null
    var teacherTicketCode: String? = null
    lateinit var code: String
    lateinit var textbookName: String
    var unitTextCode: String? = null
    var studentBadges: MutableList<String> = mutableListOf()
    var teacherBadges: MutableList<String> = mutableListOf()
    var suggestedSchoolbookId: Long? = 0
    var mediaInfo: VersionedMedia? = null
    var attachmentInfos: MutableList<VersionedMedia> = mutableListOf()
    var grouping: String? = null
    var includeManualCheck: Boolean = false
    var mediaType = MediaType2.none
    lateinit var standard: RankType
    var tagList: MutableList<String> = mutableListOf()
    var partitionName: String? = null
    var stages: MutableList<TestPaperStage> = mutableListOf()
    override var eventProps: MutableMap<String, Any> = mutableMapOf()

    /**
     * Looks only in studentBadges for the exact entry "trial".
     */
    fun isTrial(): Boolean {
        return studentBadges.contains("trial")
    }

    fun showScanner(): Boolean {
        return scannerTemplateCode != null
    }

    fun isListenText(): Boolean {
        return type == "ListenText"
    }

    fun isRepeatText(): Boolean {
        return type == "RepeatText"
    }

    fun isSpeechText(): Boolean {
        return type == "SpeechText"
    }

    fun isInteractiveReading(): Boolean {
        return when {
            type == "InteractiveReading" -> true
            // ListenText and Reference also count when dataVersion sorts after the cutoff as a
            // plain string, compared character by character. A null dataVersion becomes an empty
            // string, so it never passes.
            type in listOf("ListenText", "Reference") && (dataVersion ?: "") > "2023-05-25" -> true
            else -> false
        }
    }

    fun isTestPaper(): Boolean {
        return type == "TestPaper"
    }

    /**
     * The key is built from the inherited id, so two coursewares with the same id share one key.
     */
    fun pageCachedKey(): String {
        return "courseware- " + id
    }

    fun online(): Boolean {
        return state == "online"
    }

    fun isCosplay(): Boolean {
        return type == "Cosplay"
    }

    fun isReference(): Boolean {
        return type == "Reference"
    }

    /**
     * Unlike isTrial, this reads teacherBadges.
     */
    fun allowHandwriting():Boolean {
        return teacherBadges.contains("handwriting")
    }

    override fun headingType(): String {
        return "Courseware"
    }

    /**
     * Reads name, so it throws if name has not been set yet.
     */
    override val title: String
        get() = name
}
