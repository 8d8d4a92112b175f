/*
 * Defines two sort keys and maps their exact lowercase names back to constants.
 */
package app.courseware

import app.util3.EnumDeserializer

enum class SortField: EnumDeserializer<SortField> {
    state,
    score,
    ;

    /**
     * Unknown or differently cased names yield null.
     */
    override fun deserialize(jsonEnum: String): SortField? {
        return when (jsonEnum) {
            "state" -> SortField.state
            "score" -> SortField.score
            else -> null
        }
    }
}
