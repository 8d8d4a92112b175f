/*
 * Media resource with a required URL and optional metadata describing the media.
 */
package app.courseware

class Resource : BaseModel() {
    lateinit var url: String
    var metadata: MediaMetadata? = null
}
