/*
 * suiteStore is typed MediaTypeGrouper and questionStore QuestionIdLoader.
 */
package app.survey

import app.courseware.MediaTypeGrouper
import app.courseware.QuestionIdLoader

/**
 * The suites and questions of the paper whose sections are being paged, by id.
 */
interface SectionContext {
    fun suiteStore(): MediaTypeGrouper

    fun questionStore(): QuestionIdLoader
}
