/*
 * Media kinds parsed from JSON: deserialize returns the matching constant for audio, video or none
 * and null otherwise.
 */
package app.courseware

import app.util3.EnumDeserializer

enum class MediaType2 : EnumDeserializer<MediaType2> {
    audio, video, none;

    override fun deserialize(jsonEnum: String): MediaType2? {
        return when (jsonEnum) {
            "audio" -> valueOf(jsonEnum)
            "video" -> valueOf(jsonEnum)
            "none" -> valueOf(jsonEnum)
            else -> null
        }
    }
}
