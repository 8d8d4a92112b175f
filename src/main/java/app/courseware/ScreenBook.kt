/*
 * Barcoded screen book with a versioned file and its question ids.
 */
package app.courseware

class ScreenBook: BaseModel() {
    lateinit var title: String
    var screenQuestionIds: List<Long> = ArrayList()
    lateinit var fileInfo: VersionedMedia
    lateinit var barcodeNo: String
}
