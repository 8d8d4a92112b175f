/*
 * Model wrapping one URL string that must be set before it is read.
 */
package app.courseware

class UrlLink: BaseModel() {
    lateinit var url: String
}
