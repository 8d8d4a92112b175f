/*
 * Subject record with code, name, poster and ticket; the code drives the language flags.
 */
package app.courseware

class Subject : BaseModel() {
    var online: Boolean = false

    lateinit var code: String

    lateinit var name: String

    var description: String? = null

    lateinit var posterInfo: VersionedMedia

    lateinit var ticketCode: String

    /**
     * Exact match on code only.
     */
    val isChinese: Boolean
        get() = code == "chinese"

    val isEnglish: Boolean
        get() = code == "english"

    /**
     * The key embeds the id, so id 7 gives SUBJECT-7.
     */
    fun toCacheKey(): String = "SUBJECT-${id}"
}
