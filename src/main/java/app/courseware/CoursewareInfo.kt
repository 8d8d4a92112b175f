/*
 * Carries the attributes of one courseware, with predicates that classify it by comparing
 * coursewareType and ownership against fixed strings and enum values. Whether scores may be
 * published is decided per audience by the string tags held in allowPublishedScore. The lateinit
 * fields must be assigned before any predicate that reads them, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package app.courseware

import com.ll100.leaf.model.Schoolbook

import java.math.BigDecimal

open class CoursewareInfo : BaseModel(), EventPropsHolder {
    lateinit var coursewareCode: String
    var coursewareDataVersion: String? = null
    var coursewareId: Long = 0
    lateinit var coursewareName: String
    var coursewareSubhead: String? = null
    lateinit var coursewareTextbookName: String
    lateinit var coursewareToken: String
    lateinit var coursewareTotalScore: BigDecimal
    lateinit var coursewareType: String
    var allowDisplayCorrect = false
    var checkMethod: CoursewareItem.CheckMethod? = null
    var examTime: Int? = null
    var homeworkPapersCount: Int = 0
    var ticketCode: String? = null
    var standard: RankType = RankType.rank
    lateinit var ownership: OrganizationType
    lateinit var schoolbook: Schoolbook
    /**
     * Audience tags; "clazz" and "workathoner" are the ones the methods below check.
     */
    var allowPublishedScore : MutableList<String> = mutableListOf()

    var handwritingMode: CoursewareItem.HandwritingMode = CoursewareItem.HandwritingMode.disabled

    /**
     * Backing map for EventPropsHolder, which starts empty and can be modified.
     */
    override var eventProps: MutableMap<String, Any> = HashMap()

    /**
     * 班级作业允许发布成绩
     */
    fun isAllowClazzPublishedScore(): Boolean {
        return allowPublishedScore.contains("clazz")
    }

    fun isAllowStudentsPublishedScore(): Boolean {
        return allowPublishedScore.contains("workathoner")
    }

    fun isClazzHomework(): Boolean {
        return ownership == OrganizationType.clazz
    }

    fun isCosplay(): Boolean {
        return coursewareType == "Cosplay"
    }

    fun isInteractiveReading(): Boolean {
        // True for InteractiveReading. It is also true for ListenText or Reference when the data
        // version sorts after the fixed version string. The comparison is lexicographic, so
        // versions must use the same format as that string to compare correctly. A null version
        // never qualifies.
        return coursewareType == "InteractiveReading" ||
            (listOf("ListenText", "Reference").contains(coursewareType) &&
                coursewareDataVersion?.orEmpty().orEmpty() > "2023-05-25")
    }

    fun isListenText(): Boolean {
        return coursewareType == "ListenText"
    }

    fun isReference(): Boolean {
        return coursewareType == "Reference"
    }

    fun isRepeatText(): Boolean {
        return coursewareType == "RepeatText"
    }

    fun isSpeechText(): Boolean {
        return coursewareType == "SpeechText"
    }

    fun isTestPaper(): Boolean {
        return coursewareType == "TestPaper"
    }

    var stages = mutableListOf<TestPaperStage>()
}
