/*
 * Adds only the nullable studentName to the courseware HomeworkPaper it extends.
 */
package app.courseware

/**
 * A student's paper of a homework, with the student's name.
 */
class HomeworkPaperInfo : HomeworkPaper() {
    var studentName: String? = null
}
