/*
 * Wraps one session token string, which must be set before reading.
 */
package app.courseware

/**
 * 会话凭据
 */
class SessionToken : BaseModel() {
    lateinit var token: String
}
