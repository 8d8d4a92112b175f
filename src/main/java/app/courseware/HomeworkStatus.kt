/*
 * Tracks whether a homework paper is finished; the factory copies the paper's id into both id and
 * homeworkPaperId and leaves finished null.
 */
package app.courseware

import app.homework.HomeworkPaper

class HomeworkStatus : BaseModel() {
    companion object {
        fun fromHomeworkPaper(homeworkPaper: HomeworkPaper): HomeworkStatus {
            val homeworkStatus = HomeworkStatus()
            homeworkStatus.id = homeworkPaper.id
            homeworkStatus.homeworkPaperId = homeworkPaper.id
            return homeworkStatus
        }
    }

    var homeworkPaperId: Long = 0
    var finished: Boolean? = null
}
