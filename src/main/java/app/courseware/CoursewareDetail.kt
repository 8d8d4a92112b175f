/*
 * Holds the full record of one courseware item, with type checks driven by string fields and a
 * conversion into a plain Courseware. The is-type helpers compare type against fixed names,
 * online() reads state, and isTrial() searches studentBadges. title and headingType() supply the
 * Headed view, and each instance keeps its own eventProps map. toCourseware() copies the shared
 * fields one by one into a new Courseware, so type, state and the other lateinit fields must be
 * set before it or the predicates run.
 */
package app.courseware

import java.util.Date

open class CoursewareDetail : BaseModel(), Headed, EventPropsHolder {
    lateinit var token: String
    lateinit var name: String
    var subhead: String? = null
    lateinit var code: String
    var estimateTime: Int = 0
    var shared: Boolean = false
    lateinit var type: String
    lateinit var state: String
    var grouping: String? = null
    var partitionName: String? = null
    lateinit var textbookName: String
    var textbookId: Long = 0L
    var scannerTemplateCode: String? = null
    var scannerPapersCount: Int = 0
    /**
     * isTrial() is true only when this list holds the exact entry "trial".
     */
    var studentBadges: MutableList<String> = mutableListOf()
    var teacherBadges: MutableList<String> = mutableListOf()
    var studentTicketCode: String? = null
    var teacherTicketCode: String? = null
    var includeManualCheck: Boolean = false
    /**
     * Nullable, yet it starts at 0L rather than null, and toCourseware() passes it on unchanged.
     */
    var suggestedSchoolbookId: Long? = 0L
    var unitTextCode: String? = null
    lateinit var standard: RankType
    var attachmentInfos: MutableList<VersionedMedia> = mutableListOf()
    var mediaType: MediaType2 = MediaType2.none
    var mediaInfo: VersionedMedia? = null
    var tagList: MutableList<String> = mutableListOf()

    var creatorId: Long = 0L
    var creatorName: String? = null
    var createdAt: Date? = null

    fun isTrial(): Boolean {
        return studentBadges.contains("trial")
    }

    /**
     * Each of these predicates is an exact, case-sensitive match on type, so "testpaper" matches
     * none of them.
     */
    fun isTestPaper(): Boolean {
        return type == "TestPaper"
    }
    fun isSpeechText(): Boolean {
        return type == "SpeechText"
    }
    fun isListenText(): Boolean {
        return type == "ListenText"
    }
    fun isReference(): Boolean {
        return type == "Reference"
    }
    fun isCosplay(): Boolean {
        return type == "Cosplay"
    }
    fun isRepeatText(): Boolean {
        return type == "RepeatText"
    }

    override var eventProps: MutableMap<String, Any> = mutableMapOf()

    override val title: String
        get() = name

    override fun headingType(): String {
        return "Courseware"
    }
    /**
     * With id 42 this yields "courseware- 42", space included.
     */
    fun pageCachedKey(): String {
        return "courseware- $id"
    }

    fun online(): Boolean {
        return (state == "online")
    }
    fun showScanner(): Boolean {
        // True whenever a template code is set, without looking at scannerPapersCount.
        return scannerTemplateCode != null
    }
    open fun toCourseware(): Courseware {
        // List fields are assigned by reference, so the result shares the same MutableList
        // instances with this object. Reading an unset lateinit field here throws
        // UninitializedPropertyAccessException.
        return Courseware().also {
            it.token = this.token
            it.id = this.id
            it.name = this.name
            it.subhead = this.subhead
            it.code = this.code
            it.estimateTime = this.estimateTime
            it.shared = this.shared
            it.type = this.type
            it.scannerTemplateCode = this.scannerTemplateCode
            it.scannerPapersCount = this.scannerPapersCount
            it.grouping = this.grouping
            it.partitionName = this.partitionName
            it.textbookName = this.textbookName
            it.textbookId = this.textbookId
            it.studentBadges = this.studentBadges
            it.teacherBadges = this.teacherBadges
            it.studentTicketCode = this.studentTicketCode
            it.teacherTicketCode = this.teacherTicketCode
            it.suggestedSchoolbookId = this.suggestedSchoolbookId
            it.unitTextCode = this.unitTextCode
            it.state = this.state
            it.standard = this.standard
            it.attachmentInfos = this.attachmentInfos
            // The source mediaType is carried over to the result.
            it.mediaType = this.mediaType
            it.mediaInfo = this.mediaInfo
            it.tagList = this.tagList
            it.creatorId = this.creatorId
            it.creatorName = this.creatorName
            it.createdAt = this.createdAt
            it.includeManualCheck = this.includeManualCheck
        }
    }
}
