/*
 * Plain model holding course, question, school and textbook ids with counts and a percentage; all
 * Long fields start at 0.
 */
package api.request2

import app.courseware.BaseModel
import java.math.BigDecimal

class SchoolQuestionStatistic : BaseModel() {
    var coursewareId: Long = 0

    var questionId: Long = 0

    var schoolId: Long = 0

    var schoolTotalCount: Long = 0

    var schoolWrongCount: Long = 0

    /**
     * Being lateinit, reading this before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var schoolWrongPercent: BigDecimal

    var schoolbookId: Long = 0
}
