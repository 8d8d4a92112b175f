/*
 * Per-question statistics record that ties a question, its courseware, its explanation and an
 * optional suite to class and school figures.
 */
package app.courseware

import api.request2.SchoolQuestionStatistic
import java.math.BigDecimal
import java.util.Date

class QuestionStatistics: BaseModel() {
    lateinit var question: Question
    lateinit var courseware: Courseware
    lateinit var questionExtra: QuestionExplanation
    var coursewareId = 0L
    lateinit var createdAt: Date
    var schoolbookId = 0L
    var suite: Suite? = null
    var clazzWrongCount = 0L
    var clazzId = 0L
    /**
     * The class wrong percent is a separate field and is not computed from these two counts here.
     */
    var clazzTotalCount = 0L
    lateinit var schoolQuestionStatistic: SchoolQuestionStatistic
    lateinit var clazzWrongPercent: BigDecimal
    lateinit var updatedAt: Date
    lateinit var publishedOn: Date
}
