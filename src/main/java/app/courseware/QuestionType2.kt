/*
 * An enum of question types that is read from JSON through deserialize.
 */
package app.courseware

import app.util3.EnumDeserializer

enum class QuestionType2 : EnumDeserializer<QuestionType2> {
  normal,
  cloze,
  ;

  /**
   * Matching is case-sensitive, so "Cloze" yields null rather than the exception valueOf would
   * throw.
   */
  override fun deserialize(jsonEnum: String): QuestionType2? {
    return when (jsonEnum) {
      "normal" -> QuestionType2.valueOf(jsonEnum)
      "cloze" -> QuestionType2.valueOf(jsonEnum)
      else -> null
    }
  }
}
