/*
 * reason is the only field and stays null until set.
 */
package app.courseware

/**
 * The body of a 503: why the service is unavailable.
 */
class ErrorResponse : BaseModel() {
    var reason: String? = null
}
