/*
 * Model tying media source HTML and its parsed nodes to a suite id.
 */
package app.courseware

class MediaSource : BaseModel() {
    var suiteId: Long = 0
    var mediaSourceHtml: String? = null
    var formattedMediaSource: List<Node2> = arrayListOf()
}
