/*
 * Source type enum read from JSON strings through EnumDeserializer.
 */
package app.courseware

import app.util3.EnumDeserializer

enum class SourceType : EnumDeserializer<SourceType> {
  server, any;

  /**
   * Unrecognised strings give null instead of throwing.
   */
  override fun deserialize(jsonEnum: String): SourceType? = when (jsonEnum) {
    "server" -> SourceType.server
    "any"    -> SourceType.any
    else     -> null
  }
}
