/*
 * Holds a titled exam period bounded by begin and end dates.
 */
package app.courseware

import java.util.Date

class ExamPeriod: BaseModel() {
    lateinit var title: String
    lateinit var beginAt: Date
    lateinit var endAt: Date
}
