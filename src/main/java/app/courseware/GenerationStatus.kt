/*
 * Generation states parsed from JSON strings: deserialize maps each exact lowercase name to its
 * constant and returns null for any other value.
 */
package app.courseware

import app.util3.EnumDeserializer

enum class GenerationStatus : EnumDeserializer<GenerationStatus> {
    creating, created, processing, processed;

    override fun deserialize(jsonEnum: String): GenerationStatus? {
        return when (jsonEnum) {
            "creating" -> valueOf(jsonEnum)
            "created" -> valueOf(jsonEnum)
            "processing" -> valueOf(jsonEnum)
            "processed" -> valueOf(jsonEnum)
            else -> null
        }
    }
}
