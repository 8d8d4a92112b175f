/*
 * Upload record with an original file media list, processing state, optional error code and
 * message, and creation date.
 */
package app.courseware

import java.util.Date

open class Upload : BaseModel() {
    var originalFileInfos: List<VersionedMedia> = arrayListOf()
    lateinit var state: ProcessingStatus
    var errorCode: String? = null
    var errorMessage: String? = null
    var nameCropInfo: VersionedMedia? = null
    lateinit var createdAt: Date
}
