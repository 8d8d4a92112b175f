package app.courseware

/**
 * 文档类型的文件
 *
 * @property fileUrl 文件地址
 */
class DocumentFile: BaseModel() {
    lateinit var fileUrl: String

    /**
     * This starts empty and can have pages appended.
     */
    var pages: MutableList<ImageItem> = mutableListOf()
}
