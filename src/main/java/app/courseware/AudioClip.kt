/*
 * An audio segment of one item, with a key built from a settable prefix.
 */
package app.courseware

class AudioClip(
  var itemId: Int,
  var startTime: Double,
  var endTime: Double?,
  var audioUrl: String,
  var autoPlay: Boolean = true,
) {
  var idPrefix = ""
  /**
   * endTime!! throws when endTime is null; start 1.5 and end 4.0 give 2.5.
   */
  val duration: Double
    get() = endTime!! - startTime

  val itemKey: String
    get() = "$idPrefix-item.id$itemId"
}
