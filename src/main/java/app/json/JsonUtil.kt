package app.json

import app.util3.DateAdapter
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type
import java.util.Date

object JsonUtil {
  fun <T> fromJson(json: String, type: Type): T {
    var gson = createGson()
    return gson.fromJson(json, type)
  }

  /**
   * Each call builds a new, pretty-printing Gson. Fields map to lower snake case (userId ↔
   * user_id), and Date goes through DateAdapter.
   */
  fun createGson(): Gson {
    var gson = GsonBuilder()
      .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
      .registerTypeAdapter(Date::class.java, DateAdapter())
      .setPrettyPrinting().create()
    return gson
  }

  fun <T> toJson(obj: T): String {
    var gson = createGson()
    return gson.toJson(obj)
  }

  fun <T> toJsonWithType(obj: T, type: Type): String {
    return createGson().toJson(obj, type)
  }
}
