/*
 * Drives the action channel through the cached engine's messenger, as the Dart side would, while a
 * Flutter activity is open. A pickDate call shows a date dialog and answers only after the
 * positive button is pressed. An openUrl call with a link-scheme address starts the web view
 * container with the inner address decoded.
 */
package app.channel

import android.content.DialogInterface
import app.session.FlutterLauncher
import app.ui.SilentDatePickerDialog
import com.ll100.leaf.BaseFlutterActivity
import com.ll100.leaf.ui.common.other.WebViewContainerActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ActionChannelTest {
    @Test
    fun pageAsksForADateAndOpensALink() {
        dart()
        Robolectric.buildActivity(BaseFlutterActivity::class.java, FlutterLauncher.createIntent(app(), "homeworkPage")).setup()

        // A sentinel that no channel answer equals, so waitFor can tell an answer of null apart
        // from no answer yet.
        var picked: Any? = "unanswered"
        dart().callHost("actionChannel", "pickDate", mapOf("year" to 2026, "month" to 12, "day" to 15), object : MethodChannel.Result {
            override fun success(result: Any?) { picked = result }
            override fun error(code: String, message: String?, details: Any?) {}
            override fun notImplemented() {}
        })
        val picker = ShadowDialog.getShownDialogs().filterIsInstance<SilentDatePickerDialog>().single()
        // Months cross the channel one-based but the picker is zero-based: month 12 shows as 11,
        // and picking month 0 of 2027 answers month 1.
        assertEquals(11, picker.datePicker.month)
        picker.updateDate(2027, 0, 31)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { picked != "unanswered" }
        assertEquals(mapOf("year" to 2027, "month" to 1, "day" to 31), picked)

        callHost("actionChannel", "openUrl", mapOf("url" to "leaf://open_link?url=https%3A%2F%2Fsupport.example%2Fc"))
        // Drains the queue of started activities and keeps the last one, skipping any started
        // while the page was set up.
        val opened = generateSequence { shadowOf(app()).nextStartedActivity }.last()
        assertEquals(WebViewContainerActivity::class.java.name, opened.component!!.className)
        assertEquals("https://support.example/c", opened.getStringExtra("url"))
    }
}
