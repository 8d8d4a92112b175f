/*
 * User account whose student or teacher role is inferred from which extra is set; the purchase,
 * profile and subscription checks read the student extra.
 */
package app.courseware

class UserAccount : BaseModel() {
  var userId: Long = 0
  lateinit var userType: String
  lateinit var profile: UserProfile
  var studentExtra: PurchasePreference? = null
  var teacherExtra: StudentSummary? = null
  var channels: MutableList<String> = mutableListOf()
  lateinit var revision: String
  var unreadedNoticesCount: Int? = 0
  var unfinishedHomeworksCount: Int? = 0

  /**
   * True when there is no student extra or its flag is null.
   */
  fun allowPersonalPurchase(): Boolean {
    return studentExtra?.allowPersonalPurchase ?: true
  }

  fun isStudent(): Boolean {
    return studentExtra != null
  }

  /**
   * True only for a student with no primary class and a missing preferred grade or city.
   */
  fun isStudentInfoRequired(): Boolean {
    if (isStudent()) {
      val studentExtra = this.studentExtra!!
      return studentExtra.primaryClazz == null && (studentExtra.preferGradeId ?: null == null || studentExtra.preferCity ?: null == null)
    } else {
      return false
    }
  }

  fun isTeacher(): Boolean {
    return teacherExtra != null
  }

  /**
   * A null family counts as subscribed, and a user with no student extra is never subscribed.
   */
  fun subscribed(coursewareFamily: String?): Boolean {
    if (coursewareFamily == null) {
      return true
    } else {
      return studentExtra?.tickets?.contains(coursewareFamily) ?: false
    }
  }
}
