/*
 * A named course unit that acts as a heading whose title is its name.
 */
package app.courseware

class CourseUnit(name: String): BaseModel(), Headed {
  var name: String = name
  var tagList = mutableListOf<String>()

  fun pageCachedKey(): String {
    // The key keeps the space after the hyphen, so id 7 gives "unit- 7".
    return "unit- ${id}"
  }

  override val title: String
    get() = name

  override fun headingType(): String {
    return "Unit"
  }
}
