/*
 * Checks the gates the launcher passes through before opening a page: migrating an older version's
 * cached sessions, a release that must be installed, and one that may wait. Robolectric does not
 * run started activities by itself. Each test therefore takes the intent the launcher started,
 * builds that screen by hand and feeds its result back with receiveResult, and only then does the
 * launcher go on. The update gate reads a target revision that the version check stores in the
 * app's shared preferences.
 */
package com.ll100.leaf.ui.common

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.ll100.leaf.BaseFlutterActivity
import com.ll100.leaf.VersionBroadcastReceiver
import com.ll100.leaf.ui.common.other.UpdateDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartGatesTest : StartTestCase() {
    /**
     * The preferences file that holds both the old cache keys and the target revision.
     */
    private val preferences
        get() = app.getSharedPreferences("com.ll100.leaf", Context.MODE_PRIVATE)

    @Test
    fun cacheOfAnOlderVersionIsMigratedBeforeThePage() {
        // what an older version left: its accounts and tokens, and the current account
        val token = await(app.leafClient.execute(api.request2.AccessTokenRequest().apply {
            configure(); setLogin("student"); setPassword("secret"); setAuthcode("")
        }))
        // The old cache: the current account's user id, the cached account at revision 0, and its
        // tokens keyed by user id.
        preferences.edit()
            .putString("cache.account", """{"user_id": 1}""")
            .putString("cache.cachedAccount", """[{"user_id": 1, "revision": "0", "student_extra": {}}]""")
            .putString("cache.cachedToken", """{"1": {"access_token": "${token.accessToken}", "refresh_token": "${token.refreshToken}"}}""")
            .commit()

        val launcher = Robolectric.buildActivity(LaunchActivity::class.java).setup()
        val migrate = shadowOf(launcher.get()).nextStartedActivity
        // With the old cache present, the launcher's first step is the migration screen, not a
        // page.
        assertEquals(MigrationActivity::class.java.name, migrate.component!!.className)
        val migration = Robolectric.buildActivity(MigrationActivity::class.java, migrate).setup().get()
        waitFor { migration.isFinishing }
        // Hands the migration's result code back to the launcher, which then goes on to the page.
        shadowOf(launcher.get()).receiveResult(migrate, shadowOf(migration).resultCode, null)

        // the sessions were rebuilt from the old cache and refreshed from the server
        assertEquals("1", app.session.account!!.revision)
        val next = shadowOf(launcher.get()).nextStartedActivity
        assertEquals("studentMainPage", next.getStringExtra("initialFlutterRoute"))
    }

    @Test
    fun releaseThatMustBeInstalledOpensTheUpdateBeforeAnyPage() {
        signIn("student")
        Robolectric.buildActivity(BaseFlutterActivity::class.java, launch()).setup()

        // back after more than a minute away, the app asks itself to check its version (LeafApplication)
        app.sendBroadcast(Intent(VersionBroadcastReceiver.UPDATE_ACTION).setPackage(app.packageName))
        waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == UpdateDialogActivity::class.java.name }
        Robolectric.buildActivity(UpdateDialogActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Building the update screen stores the release that must be installed, here revision 2.
        assertEquals("2", preferences.getString(VersionBroadcastReceiver.TARGET_REVISION_KEY, null))

        // the next start opens the update first
        assertEquals(UpdateDialogActivity::class.java.name, launch().component!!.className)
    }

    @Test
    fun releaseThatMayWaitIsPutOffAndThePageOpens() {
        signIn("student")
        // Marks release 2 as not forced on the server and stores it as the target, as an earlier
        // check would have.
        server.find("app_releases", 2).addProperty("force", false)
        preferences.edit().putString(VersionBroadcastReceiver.TARGET_REVISION_KEY, "2").commit()

        val launcher = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val update = shadowOf(launcher).nextStartedActivity
        val updater = Robolectric.buildActivity(UpdateDialogActivity::class.java, update).setup().get()
        // The update alert's negative button puts the update off. The test waits until the alert
        // exists and has that button.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_NEGATIVE) != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { updater.isFinishing }
        shadowOf(launcher).receiveResult(update, shadowOf(updater).resultCode, null)
        // Once the update screen's result is received, the launcher continues to the student's
        // page.
        waitFor { shadowOf(launcher).peekNextStartedActivity() != null }
        assertEquals("studentMainPage", shadowOf(launcher).nextStartedActivity.getStringExtra("initialFlutterRoute"))
    }
}
