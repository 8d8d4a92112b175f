package app.courseware

/**
 * 课本
 *
 * @property textbookId 课本ID
 * @property textbookName 课本名
 * @property count 数量
 */
class Textbook : BaseModel() {
    var textbookId: Long = 0

    lateinit var textbookName: String

    var count: Int = 0

    /**
     * Two textbooks match by textbookId alone, and other types fall back to BaseModel equality.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Textbook) {
            return textbookId == other.textbookId
        } else super.equals(other)
    }
}
