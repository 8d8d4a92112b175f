/*
 * Drives the dialogs and background jobs that the first screens start: the privacy agreement, the
 * unread notice, the bind check, deep links and push messages, push token binding and the polled
 * export. Each test opens a page through the launcher and then waits on the dialogs shown or the
 * activities started. settle() gives a request with no visible outcome time to land, which makes a
 * later "shown only once" assertion meaningful. The export test swaps RxJava's computation
 * scheduler for a TestScheduler and resets it after its polling loop.
 */
package com.ll100.leaf.ui.common

import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import api.request2.StudentExportRequest
import app.channel.PrivacyDialog
import app.json.JsonUtil
import app.push.DeviceRegistrar
import api.response.ApiResponse
import app.survey.ExportDialog
import app.wechat.WechatBindDialog
import app.ui.NoticeDialog
import com.ll100.leaf.BaseFlutterActivity
import com.liulishuo.filedownloader.services.FileDownloadService
import com.ll100.leaf.ui.common.other.WebViewContainerActivity
import com.ll100.leaf.ui.others.DefaultPageActivity
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensJobsTest : StartTestCase() {
    /**
     * Each call starts a fresh launcher and builds the screen it chose, so calling it twice acts
     * as a second app start with the same session.
     */
    private fun openPage() = Robolectric.buildActivity(BaseFlutterActivity::class.java, launch()).setup().get()

    /** Runs the looper a while, for requests whose answer shows nothing. */
    private fun settle() {
        // A fixed 1.5 s wall-clock wait run through waitFor, so the main looper keeps idling
        // meanwhile. It stays well inside waitFor's ten-second deadline.
        val until = System.currentTimeMillis() + 1500
        waitFor { System.currentTimeMillis() > until }
    }

    /** The student, who has agreed to the current privacy revisions. */
    private fun signInWithPrivacyAgreed() {
        signIn("student")
        // Sets revision 3 and teenager revision 2, the values the privacy test reaches after
        // agreeing, so the privacy dialog stays away and the dialogs under test can come up.
        app.session.acceptPrivacyRevision.set(3)
        app.session.acceptTeenagerPrivacyRevision.set(2)
    }

    /**
     * Robolectric keeps every dialog shown during a test in this list, including dismissed ones.
     * Comparing the list with an earlier instance therefore shows whether a second dialog was ever
     * created.
     */
    private inline fun <reified T> shown() = ShadowDialog.getShownDialogs().filterIsInstance<T>()

    /** The activities started so far, in order. */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    @Test
    fun newerPrivacyRevisionAsksUntilAgreed() {
        // Only the general revision is behind, so agreeing must raise it to 3 and leave the
        // teenager revision at 2.
        app.session.acceptPrivacyRevision.set(2)
        app.session.acceptTeenagerPrivacyRevision.set(2)
        openPage()
        // Waits for the agree button to be enabled, not merely for the dialog to appear, because a
        // click on a disabled view does not reach its listener.
        waitFor { shown<PrivacyDialog>().singleOrNull()?.agreeButton?.isEnabled == true }
        val dialog = shown<PrivacyDialog>().single()
        dialog.agreeButton.performClick()
        assertEquals(3, app.session.acceptPrivacyRevision.get())
        assertEquals(2, app.session.acceptTeenagerPrivacyRevision.get())

        // A second start after agreeing: the shown list must still hold only the first dialog.
        openPage()
        settle()
        assertEquals(listOf(dialog), shown<PrivacyDialog>())
    }

    @Test
    fun unreadNoticeShowsOnceAndIsMarkedRead() {
        signInWithPrivacyAgreed()
        openPage()
        waitFor { shown<NoticeDialog>().isNotEmpty() }
        val notice = shown<NoticeDialog>().single()
        assertEquals("期末复习安排", notice.titleTextView.text)
        notice.dismissButton.performClick()
        settle()

        openPage()
        settle()
        // A notice marked read must not produce a second dialog on the next start; the
        // same-instance check is used as for privacy.
        assertEquals(listOf(notice), shown<NoticeDialog>())
    }

    @Test
    fun wechatCheckFindingNoBindingLeavesTheDialogUsable() {
        signInWithPrivacyAgreed()
        // Switches the bind check on through the app's settings before the page opens.
        app.settings.properties.setProperty("WECHAT_BIND", "true")
        openPage()
        waitFor { shown<WechatBindDialog>().isNotEmpty() }
        settle() // the notice's and the QR code's loads, which share the one progress
        shown<WechatBindDialog>().single().refreshButton.performClick()
        // With no binding on the server, the refresh ends in this toast. None of the progress
        // dialogs shown may still be showing afterwards, so the bind dialog stays usable.
        waitFor { ShadowToast.getTextOfLatestToast() == "尚未绑定微信, 绑定微信后重试" }
        assertTrue(shown<ProgressDialog>().none { it.isShowing })
    }

    @Test
    fun deepLinkAndPushMessageOpenTheWebPage() {
        // The target URL travels encoded in the url parameter of the app's own link scheme.
        val link = "leaf://open_link?url=" + Uri.encode("https://support.example/a")
        Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        // The launcher also starts its usual Flutter page. The single other started activity is
        // the one the link opened.
        val opened = started().single { it.component!!.className != BaseFlutterActivity::class.java.name }
        assertEquals(WebViewContainerActivity::class.java.name, opened.component!!.className)
        assertEquals("https://support.example/a", opened.getStringExtra("url"))

        // A push message carries the same kind of link in its JSON data. The handling activity
        // finishes at once and starts only the web page.
        val push = Robolectric.buildActivity(HandlePushMessageActivity::class.java,
            Intent().putExtra("data", """{"url": "leaf://open_link?url=${Uri.encode("https://support.example/b")}"}""")).setup().get()
        assertTrue(push.isFinishing)
        assertEquals("https://support.example/b", started().single().getStringExtra("url"))
    }

    @Test
    fun newPushTokenIsBoundToTheDevice() {
        // Delivers a token straight to the receiver as a push provider's broadcast would, with no
        // one signed in.
        app.sendBroadcast(Intent(app, ReceiveTokenBroadcastReceiver::class.java).putExtra("token", "push-1").putExtra("pusher", "xiaomi"))
        val registrar = app.smallCoinManager.client
        fun bound() = registrar.sharedPreferences.getString(DeviceRegistrar.deviceInfoKey, null)
            ?.let { JsonUtil.fromJson<ApiResponse>(it, ApiResponse::class.java) }
        waitFor { bound()?.token == "push-1" }
        assertEquals("xiaomi", bound()!!.pusher)
    }

    @Test
    fun exportIsPolledUntilDoneThenThePdfIsShared() {
        // The export polls with delays on the computation scheduler. Replacing it with a
        // TestScheduler lets the loop below advance that time by hand instead of waiting for real
        // time.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        signIn("student")
        val export = await(app.leafClient.execute(StudentExportRequest().apply { configure(); setSemester(null) }))
        // A newly requested export is pending, so the dialog must poll before anything can be
        // downloaded.
        assertEquals("pending", export.state)
        val page = Robolectric.buildActivity(DefaultPageActivity::class.java,
            Intent(app, DefaultPageActivity::class.java).putExtra("slug", "privacy")).setup().get()
        // FileDownloader's service, bound in this one process
        val downloads = ComponentName(app, FileDownloadService.SeparateProcessService::class.java)
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        // Routes binding to that component to the service's own binder, so the downloader works
        // inside the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(downloads, service.onBind(Intent()))
        ExportDialog(page, export, "错题").show()
        waitFor {
            // the polls' delays, and the downloader's hand-over to the main thread
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The loop ends once the page has started an activity, the share chooser read below.
            shadowOf(page).peekNextStartedActivity() != null
        }
        // Restores the default schedulers as soon as polling is over.
        RxJavaPlugins.reset()
        // The started intent is a chooser that wraps the actual share intent in EXTRA_INTENT.
        val share = shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", share.type)
        val pdf = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // A PDF file begins with the bytes %PDF, so this shows the shared content is the
        // downloaded file.
        assertTrue(app.contentResolver.openInputStream(pdf)!!.readBytes().decodeToString().startsWith("%PDF"))
    }
}
