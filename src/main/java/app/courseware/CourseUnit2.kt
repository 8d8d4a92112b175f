/*
 * A course unit model whose name and code must be set before they are read.
 */
package app.courseware

class CourseUnit2 : BaseModel() {
  lateinit var name: String
  lateinit var code: String
  var unitId: Long? = null
}
