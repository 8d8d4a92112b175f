/*
 * Paper bundle record holding a token and its paper count.
 */
package app.courseware

/**
 * 试卷包
 */
class PaperBundle: BaseModel() {
    lateinit var token: String

    var papersCount: Int = 0
}
