/*
 * Model for a question group: its type, optional versioned media with type and duration, content,
 * and hide flag.
 */
package app.courseware

class Suite: BaseModel() {
    lateinit var type: QuestionType2

    var mediaInfo: VersionedMedia? = null
    lateinit var mediaType: MediaType2
    var mediaDuration: Float? = null

    var formattedContent: List<Node2> = arrayListOf()
    var hide: Boolean = false
}
