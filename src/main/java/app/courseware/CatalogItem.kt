/*
 * Holds one catalog entry's name, description, tags, cover media, lookup key, and optional
 * grouping and prompt fields; lateinit fields must be assigned before they are read.
 */
package app.courseware

/**
 * 目录项。
 */
class CatalogItem : BaseModel() {
    /** 名称 */
    lateinit var name: String

    /** 描述 */
    lateinit var description: String

    var tagList: List<String> = mutableListOf()

    lateinit var coverInfo: VersionedMedia

    /** 载入键 */
    lateinit var lookupBy: String

    var studentTicketCode: String? = null

    var studentGrouping: String? = null

    var teacherGrouping: String? = null

    var promptRevision: String? = null

    var promptText: String? = null

    /**
     * True whenever promptRevision is set, even if promptText is still null.
     */
    fun promptEnabled(): Boolean {
        return this.promptRevision != null
    }
}
