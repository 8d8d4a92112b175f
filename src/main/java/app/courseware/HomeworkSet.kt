/*
 * Groups homework papers under an assignment and finds a paper by homework id through a map that
 * is built lazily.
 */
package app.courseware

import app.homework.HomeworkPaper

class HomeworkSet : BaseModel() {
    var rowId: String? = null
    lateinit var workathon: HomeworkAssignment
    var homeworkPapers: List<HomeworkPaper> = mutableListOf()

    private var homeworkPapersMapping: MutableMap<Long, HomeworkPaper>? = null

    fun prepareHomeworkPapersMapping() {
        // The map is built on the first call only, so later changes to homeworkPapers are not
        // seen; with a duplicate homeworkId, the last paper wins.
        if (this.homeworkPapersMapping == null) {
            this.homeworkPapersMapping = mutableMapOf()

            for (homeworkPaper in homeworkPapers) {
                this.homeworkPapersMapping!![homeworkPaper.homeworkId] = homeworkPaper
            }
        }
    }

    fun findHomeworkPaper(homeworkId: Long): HomeworkPaper? {
        prepareHomeworkPapersMapping()
        return this.homeworkPapersMapping?.get(homeworkId)
    }
}
