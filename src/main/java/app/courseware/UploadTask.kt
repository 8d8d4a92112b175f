/*
 * Tracks a user's file upload, which starts in the "pending" state.
 */
package app.courseware

class UploadTask : BaseModel() {
    var state: String = "pending"
    var userId: Long = 0
    lateinit var token: String
    var fileUrl: String? = null
    var message: String? = null
}
