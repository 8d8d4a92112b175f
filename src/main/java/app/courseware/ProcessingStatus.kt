/*
 * Processing states parsed from JSON strings; deserialize returns the constant whose name matches
 * exactly, including discard and error, and null for unknown or differently cased values.
 */
package app.courseware

import app.util3.EnumDeserializer

enum class ProcessingStatus : EnumDeserializer<ProcessingStatus> {
    pending, processing, processed, discard, error;

    override fun deserialize(jsonEnum: String): ProcessingStatus? {
        return when (jsonEnum) {
            "pending" -> valueOf(jsonEnum)
            "processing" -> valueOf(jsonEnum)
            "processed" -> valueOf(jsonEnum)
            "discard" -> valueOf(jsonEnum)
            "error" -> valueOf(jsonEnum)
            else -> null
        }
    }
}
