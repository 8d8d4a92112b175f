package app.courseware

/**
 * 上传页面状态
 * @param pageNumber 页面索引
 * @param uuid 唯一标识
 * @param state 上传状态
 */
class PageState : BaseModel() {
    var pageNumber: Int? = null
    var uuid: String? = null
    /**
     * Unlike the nullable fields, state must be assigned before any read.
     */
    lateinit var state: UploadState
}
