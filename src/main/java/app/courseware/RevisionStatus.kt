/*
 * Lists revision states and turns their exact lowercase JSON names into constants, giving null for
 * any other string.
 */
package app.courseware

import app.util3.EnumDeserializer

enum class RevisionStatus: EnumDeserializer<RevisionStatus> {
  pending, revised, processing;
  override fun deserialize(jsonEnum: String): RevisionStatus? {
    return when (jsonEnum) {
      "pending" -> pending
      "revised" -> revised
      "processing" -> processing
      else -> null
    }
  }
}
