/*
 * Subject model with only a name, which must be set before it is read.
 */
package app.courseware

class Subject2 : BaseModel() {
    lateinit var name: String
}
