package app.courseware

/** A homework's paper as listed in a homework group. */
typealias HomeworkPaper2 = app.homework.HomeworkPaper
