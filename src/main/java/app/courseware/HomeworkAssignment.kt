/*
 * Holds one assigned batch of homework or an exam for a class. The stage string takes codes from
 * the label maps in the companion.
 */
package app.courseware

import com.ll100.leaf.model.Clazz
import java.util.Date

open class HomeworkAssignment: BaseModel(), EventPropsHolder {

  lateinit var assignerName: String
  lateinit var clazz: Clazz
  lateinit var stage: String
  lateinit var stageText: String
  lateinit var subject: Subject
  var homeworkPaperCount: Long = 0
  var batchNo: String? = null
  var published: Boolean = false
  lateinit var deadlineAt: Date
  lateinit var publishedAt: Date
  var remark: String? = null
  var homeworks: List<CoursewareInfo> = ArrayList()
  var examNo: String? = null
  override var eventProps: Map<String, Any> = HashMap()

  fun isExamOrClassroom(): Boolean {
    // True only for the two codes that examStages maps to; homework codes such as prepare give
    // false.
    return stage == "exam" || stage == "classroom"
  }

  companion object {
    /**
     * Each map pairs a Chinese display label with the stored code for a stage or an assign mode.
     */
    private val homeworkStages = hashMapOf("预习" to "prepare", "课后" to "home")
    private val examStages = hashMapOf("随堂考" to "classroom", "正式考试" to "exam")
    private val assignModes = hashMapOf("顺序" to "sequence", "随机" to "random")
    fun getAssignModes() = assignModes
    fun getExamStages() = examStages
    fun getHomeworkStages() = homeworkStages
  }
}
