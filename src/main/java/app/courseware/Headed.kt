/*
 * Implementers supply a read-only id and title, and a type string from headingType.
 */
package app.courseware

/**
 * Something the error book can head a list with: a courseware, a unit, a question category.
 */
interface Headed {
    val id: Long
    val title: String
    fun headingType(): String
}
