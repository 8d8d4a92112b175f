/*
 * Maps version names to resources and falls back to the "original" entry when the requested
 * version is absent.
 */
package app.courseware

class VersionedMedia: BaseModel() {
  var versions: MutableMap<String, Resource> = HashMap()

  fun originalUrl(): String {
    // Throws NullPointerException when the map has no "original" key.
    return versions["original"]!!.url
  }

  fun versionUrl(type: String): String {
    return versions[type]?.url ?: originalUrl()
  }

  fun getVersion(type: String): Resource {
    return versions[type] ?: versions["original"]!!
  }
}
