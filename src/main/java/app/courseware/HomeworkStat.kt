/*
 * Declares nothing of its own beyond its BaseModel parent.
 */
package app.courseware

class HomeworkStat : BaseModel()
