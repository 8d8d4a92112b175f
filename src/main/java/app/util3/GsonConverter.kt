/*
 * Adapts JsonCodec to the storage Transformer interface for one fixed Type, turning null or
 * malformed JSON into null when reading.
 */
package app.util3

import app.storage.Transformer
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

open class GsonConverter<T>(klass: Type) : Transformer<T> {
  var type: Type = klass

  override fun deserialize(value: String?): T? {
    if (value == null) return null

    try {
      return JsonCodec.fromJson<T>(value, type)
    } catch (ex: JsonSyntaxException) {
      return null
    }
  }

  override fun serialize(value: T?): String? {
    return JsonCodec.toJsonWithType(value, type)
  }
}
