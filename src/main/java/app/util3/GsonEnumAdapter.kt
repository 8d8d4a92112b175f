/*
 * Gson serializer and deserializer for an enum type. It writes each constant's toString and reads
 * strings through the explicit map first, then the optional fallback, then plain Gson.
 */
package app.util3

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.HashMap

class GsonEnumAdapter<E : Enum<E>>(
  private val fallback: EnumDeserializer<E>? = null,
  val gsonEnumMap: HashMap<String, E> = hashMapOf()
) : JsonSerializer<E>, JsonDeserializer<E> {
  override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): E? {
    if (!gsonEnumMap.isEmpty()) {
      val value = gsonEnumMap[json.asString]
      if (value != null) return value
    }

    val fallback = this.fallback
    if (fallback != null) {
      // If the fallback rejects the input, it retries with the string form of the fallback object
      // itself.
      return fallback.deserialize(json.asString) ?: fallback.deserialize(fallback.toString())
    }

    // With no map hit and no fallback, a new Gson parses the raw string as JSON for typeOfT.
    return Gson().fromJson(json.asString, typeOfT)
  }

  override fun serialize(src: E?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
    return JsonPrimitive(src.toString())
  }
}
