/*
 * Adds a list of homework stats, empty by default, to a homework assignment.
 */
package app.courseware

class HomeworkStatsResponse : HomeworkAssignment() {
    var homeworkStats: List<HomeworkStat> = ArrayList()
}
