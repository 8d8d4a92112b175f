/*
 * Per-class statistics: a total count plus named counts per courseware family.
 */
package app.courseware

class CoursewareStatistics : BaseModel() {
  var semesterId: Long? = null
  var clazzId: Long = 0
  var statByCoursewaresFamilies: MutableList<NamedCount> = mutableListOf()
  var count: Int = 0
}
