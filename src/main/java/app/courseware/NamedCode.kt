/*
 * Pairs a code with a name; reading either before it is set throws.
 */
package app.courseware

class NamedCode: BaseModel() {
    lateinit var code: String
    lateinit var name: String
}
