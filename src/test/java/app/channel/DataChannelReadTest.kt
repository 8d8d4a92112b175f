/*
 * Seeds the app's session with a token, selected schoolbooks and a prompt revision, opens a
 * Flutter page, then reads each value back through the data channel as Dart would.
 */
package app.channel

import app.session.FlutterLauncher
import com.ll100.leaf.BaseFlutterActivity
import com.ll100.leaf.model.Token
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataChannelReadTest {
    @Test
    fun readsAnswerFromTheAppAndItsSession() {
        val app = app()
        val token = Token().apply { accessToken = "a-1"; refreshToken = "r-1" }
        app.sessionManager.setCurrentSessionKey(app.sessionManager.createSession(token).key)
        app.session.selectedSchoolbookIds.set(hashMapOf("3" to 7L))
        app.session.textbookPromptRevisions.set(hashMapOf(5L to "2024-1"))
        dart()
        Robolectric.buildActivity(BaseFlutterActivity::class.java, FlutterLauncher.createIntent(app, "homeworkPage")).setup()

        assertEquals("http://127.0.0.1:48100", callHost("dataChannel", "baseUrl"))
        // The credentials answer is the token's own authorization header string.
        assertEquals(token.httpAuthorizationHeader(), callHost("dataChannel", "credentials"))
        assertEquals("homeworkPage", callHost("dataChannel", "initialFlutterRoute"))
        // Schoolbook ids come back as a JSON string with string keys, and the Long value 7 is read
        // back with getLong.
        assertEquals(7L, JSONObject(callHost("dataChannel", "selectedSchoolbookIds") as String).getLong("3"))
        // The textbook id is sent as an Int yet finds the entry stored under Long key 5, and an
        // unknown id answers null.
        assertEquals("2024-1", callHost("dataChannel", "promptRevision", mapOf("textbookId" to 5)))
        assertNull(callHost("dataChannel", "promptRevision", mapOf("textbookId" to 6)))
    }
}
