/*
 * A store of suites that, on init, registers two groupings on its index: one by id and one by
 * media type.
 */
package app.courseware

class MediaTypeGrouper : ItemStore<Suite>() {
  lateinit var mediaType: GroupingIndex<MediaType2, Suite>

  override fun onInit() {
    idMap = index.register(::extractId)
    mediaType = index.register(::extractMediaType)
  }
  companion object {
    fun extractId(it: Suite): Long {
      return it.id
    }
    fun extractMediaType(it: Suite): MediaType2 {
      return it.mediaType
    }
  }
}
