/*
 * Summary row pairing a test paper id and name with textbook, partition and count.
 */
package app.courseware

class TestPaperSummary: BaseModel() {
    var testPaperId: Long = 0

    lateinit var testPaperName: String

    var testPaperTextbookId: Long = 0

    var testPaperPartitionName: String? = null

    var count: Int = 0
}
