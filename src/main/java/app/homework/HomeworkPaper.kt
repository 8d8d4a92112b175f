/*
 * homeworkId starts at 0; everything else comes from the courseware HomeworkPaper.
 */
package app.homework

/**
 * A student's paper of one homework: the answer-sheet paper together with the homework it belongs to.
 */
open class HomeworkPaper : app.courseware.HomeworkPaper() {
    var homeworkId: Long = 0
}
