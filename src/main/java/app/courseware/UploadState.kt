/*
 * Upload states that map their exact lowercase JSON names to constants and return null for any
 * other string.
 */
package app.courseware

import app.util3.EnumDeserializer

enum class UploadState : EnumDeserializer<UploadState> {
    finished,
    failed,
    uploading;

    override fun deserialize(jsonEnum: String): UploadState? {
        return when (jsonEnum) {
            "finished" -> finished
            "failed" -> failed
            "uploading" -> uploading
            else -> null
        }
    }
}
