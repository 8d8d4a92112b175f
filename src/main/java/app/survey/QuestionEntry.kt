/*
 * A question page for one test entry that adds nothing to QuestionPage.
 */
package app.survey

import app.courseware.Question
import app.courseware.TestEntry

open class QuestionEntry(entry: TestEntry, question: Question) : QuestionPage(entry, question) {
}
