/*
 * Drives the teacher's cart filters, by knowledge point, by courseware and by unit, through their
 * picker screens against the server. start() signs in as the teacher and opens a filter with the
 * first book and the subject plus any extras. pick() runs the screen the filter started, taps rows
 * by their text and feeds the result back, since Robolectric does not run started screens.
 * result() presses the menu button and reads the filter's result intent, whose extras are compared
 * by id.
 */
package com.ll100.leaf.ui.teacher_cart

import android.app.Activity
import android.content.Intent
import android.widget.ListView
import app.courseware.BaseModel
import app.courseware.Chapter
import app.courseware.CourseUnit
import app.courseware.KnowledgePoint
import app.courseware.Subject
import app.courseware.TextbookInfo
import app.util3.JsonCodec
import com.ll100.leaf.common.BaseActivity
import com.ll100.leaf.ui.common.StartTestCase
import com.ll100.leaf.ui.teacher_homework.PublishFilterDialog
import kt.descendants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CartFilterTest : StartTestCase() {
    /**
     * Decodes models from JSON through the same codec as the app.
     */
    private inline fun <reified T> json(text: String): T = JsonCodec.fromJson(text, T::class.java)
    private val firstBook = """{"id": 1, "edition_name": "外研版", "volume_name": "英语一年级上册"}"""

    private inline fun <reified T : Activity> start(vararg extras: Pair<String, java.io.Serializable?>): T {
        signIn("teacher")
        val intent = Intent(app, T::class.java).putExtra("schoolbook", json<TextbookInfo>(firstBook))
            .putExtra("subject", json<Subject>("""{"id": 1, "name": "英语", "code": "english"}"""))
        // Extra values are Serializable, and a null value is passed to putExtra too.
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * Every list view in the screen's window, found by walking down from the decor view.
     */
    private fun lists(screen: Activity) = screen.window.decorView.descendants().filterIsInstance<ListView>().toList()

    /**
     * Row texts come from each adapter item's toString. A list without an adapter gives no rows.
     */
    private fun texts(list: ListView) = (0 until (list.adapter?.count ?: 0)).map { list.adapter.getItem(it).toString() }

    /** Runs the screen that the picker started, taps the rows with these texts in turn and hands its result back. */
    private fun pick(picker: Activity, vararg rows: String): Activity {
        val started = shadowOf(picker).nextStartedActivity
        // Builds whichever screen class the started intent names.
        val screen = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
        for (row in rows) {
            // Rows may load asynchronously and a tap can open a deeper level, so each row is
            // waited for in turn. For example, "词汇" then "动物" opens the first point's children and
            // picks the second.
            waitFor { lists(screen).any { row in texts(it) } }
            val list = lists(screen).first { row in texts(it) }
            // Clicks by position: the row's index among that list's texts.
            shadowOf(list).performItemClick(texts(list).indexOf(row))
        }
        // Passes the picker screen's result code and intent back to the filter, which updates its
        // fields from them.
        shadowOf(picker).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        return screen
    }

    private fun result(picker: BaseActivity): Intent {
        // Clicking the menu button sets the filter's result, which is then read from the shadow.
        picker.menuButton!!.performClick()
        return shadowOf(picker).resultIntent
    }

    /**
     * A null model gives a null id, so a missing extra shows up as null in the list.
     */
    private fun ids(vararg models: Any?) = models.map { (it as BaseModel?)?.id }

    @Test
    fun theKnowledgeFilterReturnsTheBookAndThePathToTheChosenPoint() {
        // Starts with one knowledge point already chosen, id 4.
        val picker = start<CartFilterByKnowledgeActivity>("knowledges" to arrayListOf(json<KnowledgePoint>("""{"id": 4, "name": "语法"}""")))
        assertEquals("语法", picker.knowledgeTextView.text.toString())
        picker.bookLayout.performClick()
        // Only the teacher's own books are listed; another book clears the knowledge points.
        val books = pick(picker, "外研版 英语一年级下册")
        // Exactly two rows: the starting book and the one being picked.
        assertEquals(listOf("外研版 英语一年级上册", "外研版 英语一年级下册"), texts(lists(books)[0]))
        assertEquals("", picker.knowledgeTextView.text.toString())
        picker.knowledgeLayout.performClick()
        // A point with points under it opens them; a point without is chosen.
        pick(picker, "词汇", "动物")
        assertEquals("动物", picker.knowledgeTextView.text.toString())
        val result = result(picker)
        assertEquals(CartFilterResult.ok, shadowOf(picker).resultCode)
        // Book 3 is the book just picked. The knowledge list holds the parent point and the chosen
        // point, ids 1 then 3.
        assertEquals(listOf(3L), ids(result.getSerializableExtra("schoolbook")))
        assertEquals(listOf(1L, 3L), (result.getSerializableExtra("knowledges") as List<*>).map { (it as KnowledgePoint).id })
    }

    @Test
    fun theSchoolbookFilterReturnsTheBookAndTheChosenCourseware() {
        val picker = start<CartFilterBySchoolbookActivity>()
        assertEquals("外研版 英语一年级上册", picker.schoolbookTextView.text.toString())
        picker.textbookLayout.performClick()
        pick(picker, "Unit 3 阅读")
        assertEquals("Unit 3 阅读", picker.textbookTextView.text.toString())
        val result = result(picker)
        assertEquals(CartFilterResult.ok, shadowOf(picker).resultCode)
        // Book 1 is the starting book, and 23 is the id of the courseware picked.
        assertEquals(listOf(1L, 23L), ids(result.getSerializableExtra("schoolbook"), result.getSerializableExtra("courseware")))
    }

    @Test
    fun theUnitFilterReturnsTheBookUnitAndCategory() {
        val picker = start<CartFilterByUnitActivity>("filterUnitModule" to json<Chapter>("""{"id": 1, "name": "Module 1"}"""),
            "filterUnit" to json<CourseUnit>("""{"id": 1, "name": "Unit 1 Hello"}"""))
        // The book's modules load after the screen starts, and the unit dialog is built from them.
        waitFor { picker.unitModules.isNotEmpty() }
        picker.unitLayout.performClick()
        // The dialog shows the modules of the book with the filter's module and unit checked.
        val dialog = Robolectric.buildActivity(PublishFilterDialog::class.java, shadowOf(picker).nextStartedActivity).setup().get()
        assertEquals(listOf(0, 0), listOf(dialog.unitModuleListView.checkedItemPosition, dialog.unitListView.checkedItemPosition))
        picker.bookLayout.performClick()
        pick(picker, "外研版 英语一年级下册")
        // Changing the book empties both the module and the unit shown.
        assertEquals(listOf("", ""), listOf(picker.unitModuleTextView.text.toString(), picker.unitTextView.text.toString()))
        // The second book's modules replace the first's, leaving only module 3.
        waitFor { picker.unitModules.map { it.id } == listOf(3L) }
        picker.unitModuleLayout.performClick()
        // Picking a module opens its units in the same picker screen, so both rows are tapped
        // there.
        pick(picker, "Module 1 (下)", "Unit 1 Toys")
        assertEquals("Unit 1 Toys", picker.unitTextView.text.toString())
        picker.categoryLayout.performClick()
        pick(picker, "填空")
        assertEquals("填空", picker.categoryTextView.text.toString())
        val result = result(picker)
        // The unit filter answers with its own result code, not CartFilterResult.ok.
        assertEquals(ResultCodes.filterUnit.value(), shadowOf(picker).resultCode)
        // Ids in the order book, module, unit, category: 3, 3, 4, 2.
        assertEquals(listOf(3L, 3L, 4L, 2L), ids(*listOf("schoolbook", "unitModule", "unit", "category").map { result.getSerializableExtra(it) }.toTypedArray()))
    }
}
