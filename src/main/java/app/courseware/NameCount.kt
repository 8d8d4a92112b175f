/*
 * Immutable pair of a name and a count, both fixed at construction.
 */
package app.courseware

class NameCount(name: String, count:Int): BaseModel() {
    val name: String = name
    val count: Int = count
}
