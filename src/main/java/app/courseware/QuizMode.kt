/*
 * Quiz kinds parsed from JSON; deserialize maps each of the four exact names to its constant by
 * name, so branch order does not matter, and returns null otherwise.
 */
package app.courseware

import app.util3.EnumDeserializer

enum class QuizMode : EnumDeserializer<QuizMode> {
    ErrorbagRedoQuiz, ErrorbagStrengthenQuiz, RedoQuiz, StrengthenQuiz;

    override fun deserialize(jsonEnum: String): QuizMode? {
        return when (jsonEnum) {
            "ErrorbagStrengthenQuiz" -> valueOf(jsonEnum)
            "RedoQuiz" -> valueOf(jsonEnum)
            "ErrorbagRedoQuiz" -> valueOf(jsonEnum)
            "StrengthenQuiz" -> valueOf(jsonEnum)
            else -> null
        }
    }
}
