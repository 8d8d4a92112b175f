/*
 * Checks the test paper preview screen against the server. start() passes the paper as a list
 * would, with only its id, token and name, so the screen must fetch the entries itself. One test
 * expects the fetched paper drawn in entry order and read-only. The other expects a paper the
 * server lacks to turn the loading dialog into an error alert and draw nothing.
 */
package com.ll100.leaf.ui.teacher_cart

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.widget.TextView
import app.courseware.TestPaper3
import app.survey.AnswerTextAreaView
import app.survey.QuestionContentView
import app.util3.JsonCodec
import com.ll100.leaf.ui.common.StartTestCase
import kt.descendants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TestPaperDetailTest : StartTestCase() {
    /** The screen as a caller starts it, with the paper as listed: its token and name, no entries. */
    private fun start(listed: String): TestPaperDetailActivity {
        signIn("teacher")
        val paper = JsonCodec.fromJson<TestPaper3>(listed, TestPaper3::class.java)
        val intent = Intent(app, TestPaperDetailActivity::class.java).putExtra("testPaper", paper)
        return Robolectric.buildActivity(TestPaperDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun theTeacherPreviewsATestPaperFromTheServer() {
        val activity = start("""{"id": 41, "token": "tp-unit1", "name": "Unit 1 测试卷"}""")
        // The content is drawn only after the fetch, so the test waits for a question view.
        waitFor { activity.contentLayout.descendants().any { it is QuestionContentView } }

        assertEquals("Unit 1 测试卷", activity.toolbar!!.title.toString())
        // Visible texts in layout order, with blank ones dropped so empty views do not shift the
        // list.
        val texts = activity.contentLayout.descendants().filterIsInstance<TextView>()
            .map { it.text.toString() }.filter { it.isNotBlank() }.toList()
        // The server's paper in entry order: the heading, each question with its options, the suite after its question.
        assertEquals(listOf("一、阅读与选择", "1.  Which animal says meow?", "A", "a cat", "B", "a dog",
            "2.  Write about your pet.", "3.  Tom has a dog.", "T", "True", "F", "False", "Tom has a black cat."), texts)
        // A preview takes no answers.
        assertFalse(activity.contentLayout.descendants().filterIsInstance<AnswerTextAreaView>().single().textArea.isFocusableInTouchMode)
        // The loading dialog stays the current dialog and must be hidden once the paper is drawn.
        assertFalse(activity.currentDialog!!.isShowing)
    }

    @Test
    fun aPaperTheServerDoesNotHaveShowsTheErrorInPlaceOfTheLoadingDialog() {
        val activity = start("""{"id": 49, "token": "tp-gone", "name": "旧试卷"}""")
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to wait for the error
        // alert itself.
        waitFor { activity.currentDialog is AlertDialog && activity.currentDialog !is ProgressDialog }

        val alert = activity.currentDialog as AlertDialog
        assertTrue(alert.isShowing)
        // The message carries the server's 404 status.
        assertEquals("接收数据失败, 错误码: 404, 请稍后重试. 如未解决请检查客户端版本.", shadowOf(alert).message.toString())
        // Nothing is drawn when the fetch fails.
        assertEquals(0, activity.contentLayout.childCount)
    }
}
