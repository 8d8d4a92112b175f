/*
 * Names content block kinds and parses JSON strings into them.
 */
package app.courseware

import app.util3.EnumDeserializer

enum class BlockType: EnumDeserializer<BlockType> {
    heading,
    question,
    suite,
    text;

    override fun deserialize(jsonEnum: String): BlockType? {
        // Only exact constant names reach valueOf, so it never throws; any other string yields
        // null.
        return when(jsonEnum) {
            "question",
            "text",
            "suite",
            "heading" -> {
                BlockType.valueOf(jsonEnum)
            }
            else -> {
                null
            }
        }
    }
}
