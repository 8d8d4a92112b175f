/*
 * A path without '/' comes back whole, and one ending in '/' gives an empty string.
 */
package app.media

object MediaPathHelper {
  /**
   * The file name at the end of a path: "/sdcard/DCIM/a.jpg" gives "a.jpg".
   */
  @JvmStatic
  fun getNameFromPath(path: String): String = path.substringAfterLast('/')
}
