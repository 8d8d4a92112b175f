/*
 * Holds a named list of course units and flattens all their tags into one list, keeping unit order
 * and duplicates.
 */
package app.courseware

class Chapter : BaseModel() {
    lateinit var name: String
    var units: List<CourseUnit> = arrayListOf()

    fun getUnitTagList(): MutableList<String> {
        return units.flatMap { it.tagList }.toMutableList()
    }
}
