/*
 * Drives the teacher's answer check for homework 31: it pages through students' feedbacks,
 * corrects an answer and submits. checkIntent() builds the extras the screen is given, and the
 * screen shows one page per feedback in a view pager. views() reads the current page's views
 * through its fragment tag. On the last page the menu button submits, and the test reads the
 * answers back from the server to confirm the correction was stored.
 */
package com.ll100.leaf.ui.teacher_workout

import android.content.Intent
import android.view.View
import android.widget.TextView
import api.request2.AnswerInputInfosRequest
import app.courseware.CoursewareInfo
import app.courseware.HomeworkPaperInfo
import app.courseware.QuestionAnswer2
import app.courseware.QuestionIndex
import app.courseware.TestPaper3
import app.feedback.AnswerInputView
import app.feedback.FeedbackPhotoView
import app.survey.QuestionOptionView
import app.util3.JsonCodec
import com.google.gson.reflect.TypeToken
import com.ll100.leaf.R
import com.ll100.leaf.ui.common.StartTestCase
import kt.descendants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedbackAnswersCheckTest : StartTestCase() {
    private inline fun <reified T> json(text: String): T = JsonCodec.fromJson(text, T::class.java)
    /**
     * Uses a parameterized type token because ArrayList's class alone cannot carry the element
     * type.
     */
    private inline fun <reified T> list(text: String): ArrayList<T> =
        JsonCodec.fromJson(text, TypeToken.getParameterized(ArrayList::class.java, T::class.java).type)
    /**
     * Content nodes in the paper's formatted-content shape: a span of text, and an input group
     * holding one blank.
     */
    private fun span(text: String) = """{"node": "span", "content_children": [{"content": "$text"}]}"""
    private val blank = """{"node": "input-group", "children": [{"node": "input"}]}"""

    /** The extras the Flutter host hands over for homework 31: two students' feedbacks, the paper, its answers. */
    private fun checkIntent() = Intent(app, FeedbackAnswersCheckActivity::class.java)
        .putExtra("feedbacks", list<QuestionAnswer2>("""[{"id": 601, "answer_sheet_id": 501, "question_id": 8, "student_id": 1},
            {"id": 602, "answer_sheet_id": 502, "question_id": 9, "student_id": 22}]"""))
        .putExtra("homework", json<CoursewareInfo>("""{"id": 31}"""))
        .putExtra("testPaper", json<TestPaper3>("""{"id": 3,
            "entries": [{"id": 1, "type": "question", "question_id": 8, "question_no": "1"},
              {"id": 2, "type": "question", "question_id": 9, "question_no": "2"}],
            "questions": [{"id": 8, "type": "input", "inputs": [{"id": 81}, {"id": 82}],
                "formatted_content": [{"node": "p", "children": [${span("The ")}, $blank, ${span(" sat on the ")}, $blank]}]},
              {"id": 9, "type": "select", "inputs": [{"id": 91}], "options": [{"value": "A"}, {"value": "B"}],
                "formatted_content": [{"node": "p", "children": [${span("Pick one")}]}]}]}"""))
        .putExtra("interpretation", json<QuestionIndex>("""{"question_extras": [
            {"question_id": 8, "correct_inputs": [{"question_input_id": 81, "display_answers": ["cat"]}, {"question_input_id": 82, "display_answers": ["mat"]}]},
            {"question_id": 9, "correct_inputs": [{"question_input_id": 91, "display_answers": ["B"]}]}]}"""))
        .putExtra("homeworkPaperInfos", list<HomeworkPaperInfo>("""[{"student_id": 1, "student_name": "小明"}, {"student_id": 22, "student_name": "小红"}]"""))

    /** The views of the page in view. */
    private fun views(activity: FeedbackAnswersCheckActivity): List<View> =
        activity.supportFragmentManager.findFragmentByTag("f${activity.viewPager.currentItem}")?.view?.descendants()?.toList() ?: listOf()

    @Test
    fun theTeacherCorrectsAnAnswerPagesOnAndSubmits() {
        signIn("teacher")
        val activity = Robolectric.buildActivity(FeedbackAnswersCheckActivity::class.java, checkIntent()).setup().get()
        // Two answer views mean the first page has drawn both blanks.
        waitFor { views(activity).filterIsInstance<app.survey.AnswerInputView>().size == 2 }
        assertEquals("小明", activity.studentNameTextView.text.toString())
        assertEquals("1/2", "${activity.currentNumTextView.text}/${activity.totalNumTextView.text}")
        // One answer view over each blank of the question, and the student's photo and answers below.
        assertEquals(2, views(activity).filterIsInstance<FeedbackPhotoView>().size)
        val inputs = views(activity).filterIsInstance<AnswerInputView>()
        // The answers as the server holds them: the first blank differs from the correct "cat",
        // the second matches.
        assertEquals(listOf("cta", "mat"), inputs.map { it.editText.text.toString() })

        inputs[0].editText.setText("cat")
        // With a page still to go, the menu button moves on to the next student.
        activity.menuButton!!.performClick()
        waitFor { activity.studentNameTextView.text.toString() == "小红" }
        waitFor { views(activity).any { it is QuestionOptionView } }
        // The choice question marks its correct option.
        val options = views(activity).filterIsInstance<QuestionOptionView>().associateBy { it.optionTextView.text.toString() }
        val marked = activity.getColor(R.color.select_circle_color)
        assertEquals(marked, options.getValue("B").optionTextView.currentTextColor)
        assertTrue(options.getValue("A").optionTextView.currentTextColor != marked)
        // On the last page the menu button shows the submit label.
        assertEquals("提交", (activity.menuButton as TextView).text.toString())

        activity.menuButton!!.performClick()
        waitFor { activity.isFinishing }
        val stored = await(app.leafClient.execute(AnswerInputInfosRequest().apply {
            setEndpoint(); setHomeworkId(31); setQuestionIds(listOf(8L, 9L)); setAnswerSheetIds(listOf(501L, 502L))
        }))
        // The corrected "cat" is stored in place of the old first answer, alongside the other
        // answers the server holds.
        assertEquals(listOf("cat", "mat", "B", "dog"), stored.map { it.answerText })
    }
}
