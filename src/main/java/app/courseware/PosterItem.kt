/*
 * Describes a poster shown at a named position, with its media and link.
 */
package app.courseware

class PosterItem : BaseModel() {
    lateinit var position: String
    lateinit var posterInfo: VersionedMedia
    lateinit var url: String
}
