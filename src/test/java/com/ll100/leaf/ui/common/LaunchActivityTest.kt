/*
 * Checks where the launcher sends the app on start, against the server that StartTestCase runs for
 * each test. Each route test signs in or stays signed out, then calls launch() to capture the
 * intent the launcher started and reads the Flutter route it names. The other tests cover the
 * theme a teacher's screens get and two jobs the launcher starts in the background: refreshing the
 * stored account and registering push topics. Because those jobs finish asynchronously, their
 * tests poll with waitFor.
 */
package com.ll100.leaf.ui.common

import android.content.Intent
import android.util.TypedValue
import api.response.ApiResponse
import app.json.JsonUtil
import app.push.DeviceRegistrar
import com.ll100.leaf.BaseFlutterActivity
import com.ll100.leaf.R
import com.ll100.leaf.ui.others.DefaultPageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest : StartTestCase() {
    /**
     * Signs in only when a login is given, so null covers a first start with no stored session.
     * Every route must open in BaseFlutterActivity, so the assertion fails before the route is
     * read if the launcher went anywhere else.
     */
    private fun pageOf(login: String?): String? {
        login?.let { signIn(it) }
        val next = launch()
        assertEquals(BaseFlutterActivity::class.java.name, next.component!!.className)
        return next.getStringExtra("initialFlutterRoute")
    }

    @Test
    fun firstStartWithoutAccountOpensTheSessionPage() {
        assertEquals("sessionPage", pageOf(null))
    }

    @Test
    fun storedStudentOpensTheStudentHome() {
        assertEquals("studentMainPage", pageOf("student"))
    }

    @Test
    fun storedTeacherOpensTheTeacherHome() {
        assertEquals("teacherMainPage", pageOf("teacher"))
    }

    @Test
    fun studentWithoutGradeOrCityChoosesThemFirst() {
        assertEquals("selectCityAndGradePage", pageOf("newstudent"))
    }

    @Test
    fun teacherScreensTakeTheTeacherTheme() {
        signIn("teacher")
        // Builds both the Flutter host and a plain native page after signing in, so the colour
        // check covers screens of either kind.
        val host = Robolectric.buildActivity(BaseFlutterActivity::class.java, launch()).setup().get()
        val page = Robolectric.buildActivity(DefaultPageActivity::class.java,
            Intent(app, DefaultPageActivity::class.java).putExtra("slug", "privacy")).setup().get()
        for (screen in listOf(host, page)) {
            val primary = TypedValue()
            screen.theme.resolveAttribute(R.attr.colorPrimary, primary, true)
            assertEquals(app.getColor(R.color.teacher_blue), primary.data)
        }
    }

    @Test
    fun startRefreshesTheStoredAccount() {
        signIn("student")
        // Edits the account on the server after sign-in, so the stored copy keeps the old revision
        // and name until the launcher refreshes it.
        server.find("accounts", 1).apply {
            addProperty("revision", "2")
            getAsJsonObject("profile").addProperty("name", "小明明")
        }
        launch()
        // The refresh is asynchronous. Waiting on the new revision first makes sure the whole
        // account was replaced before the name is compared.
        waitFor { app.session.account!!.revision == "2" }
        assertEquals("小明明", app.session.account!!.profile.name)
    }

    @Test
    fun startWithStoredAccountBindsItsPushTopics() {
        signIn("student")
        launch()
        val registrar = app.smallCoinManager.client
        // Reads back the device info the registrar stored in its preferences, decodes it, and
        // waits until its topic list equals the one expected topic.
        waitFor {
            registrar.sharedPreferences.getString(DeviceRegistrar.deviceInfoKey, null)
                ?.let { JsonUtil.fromJson<ApiResponse>(it, ApiResponse::class.java) }?.getTopics() == listOf("clazz_1")
        }
    }
}
