/*
 * Model holding one password string, which must be set before it is read.
 */
package app.courseware

class PasswordSetting : BaseModel() {
    lateinit var password: String
}
