/*
 * All three fields are nullable and start null until set.
 */
package app.courseware

/**
 * What the server knows of a media file: an audio's length in seconds, an image's size in pixels.
 */
class MediaMetadata : BaseModel() {
    var duration: Double? = null
    var width: Int? = null
    var height: Int? = null
}
