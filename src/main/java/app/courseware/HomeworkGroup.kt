/*
 * Courseware info carrying the homework papers that belong to this group.
 */
package app.courseware

class HomeworkGroup: CoursewareInfo() {
    var homeworkPapers = mutableListOf<HomeworkPaper2>()
}
