/*
 * Textbook descriptor that derives a display name and a cache key from its edition, volume and
 * subject fields.
 */
package app.courseware

class TextbookInfo : BaseModel() {
  var editionId: Long = 0
  lateinit var editionName: String
  var shortName: String? = null
  var editionSchooling: Boolean = false
  lateinit var volumeName: String
  var semester: String? = null
  lateinit var semesterName: String
  lateinit var gradeName: String
  lateinit var gradeCode: String
  lateinit var subjectName: String
  lateinit var subjectCode: String
  var subjectId: Long = 0

  val fullname: String
    get() = String.format("%s %s", editionName, volumeName)

  /**
   * For example, subjectId 3 and id 7 give SUBJECT-3-schoolbook-7.
   */
  fun toCacheKey(): String {
    return "SUBJECT-${subjectId}-schoolbook-$id"
  }

}
