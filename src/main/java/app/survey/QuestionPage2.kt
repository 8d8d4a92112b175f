/*
 * Question entry built from a test entry and a question.
 */
package app.survey

import app.courseware.Question
import app.courseware.TestEntry

class QuestionPage2(entry: TestEntry, question: Question) : QuestionEntry(entry, question)
