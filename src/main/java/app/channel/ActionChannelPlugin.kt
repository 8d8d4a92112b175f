/*
 * One process-wide object binds a single MethodChannel and answers calls against the activity last
 * given to setActivity. attach must run before Flutter reaches the handler; with no page held,
 * every call answers NO_ACTIVITY. pickDate answers later, once its dialog closes.
 */
package app.channel

import android.app.Activity
import android.net.Uri
import app.session.AppConfig
import app.session.SessionManager
import app.session.SessionStore
import app.ui.SilentDatePickerDialog
import com.ll100.leaf.MainApplication
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference

/**
 * Channel "actionChannel": the native actions that a Flutter page asks of the host. The privacy,
 * notice and WeChat checks are the host's own (BaseFlutterActivity.onCreate); here are the rest:
 * - `openUrl` {url}: the app's deep-link router dispatches the URL (`open_link?url=` opens a web page);
 * - `pickDate` {year, month, day}: a date picker on the page, answering the picked {year, month, day}
 *   (month 1-12), or null when it is closed without a choice.
 */
object ActionChannelPlugin {

    private const val CHANNEL_NAME = "actionChannel"
    private var channel: MethodChannel? = null
    /**
     * Weak, so this process-long object does not keep a closed page in memory.
     */
    private var activityRef: WeakReference<Activity>? = null

    /** The page that shows the actions' dialogs, as DataChannelHandler has it. */
    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    /**
     * Like DataChannelHandler.setUp, only the first call binds the channel. The actions need none
     * of the session parts that MainApplication hands over.
     */
    fun attach(messenger: BinaryMessenger, sessionManager: SessionManager, session: SessionStore, settings: AppConfig) {
        // Later calls, even with another messenger, keep the first channel.
        if (channel != null) return
        channel = MethodChannel(messenger, CHANNEL_NAME).apply {
            setMethodCallHandler { call, result -> onMethodCall(call, result) }
        }
    }

    private fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val activity = activityRef?.get()
        if (activity == null) {
            result.error("NO_ACTIVITY", "no Flutter page is shown", null)
            return
        }
        when (call.method) {
            "openUrl" -> {
                (activity.application as MainApplication).taskRunner.dispatch(Uri.parse(call.argument<String>("url")))
                result.success(null)
            }
            "pickDate" -> {
                // Stays null unless the picker reports a date, so closing without a choice answers
                // null.
                var picked: Map<String, Int>? = null
                // Flutter months run 1-12 and the picker's 0-11: month 3 opens the picker at 2,
                // and picking that date answers 3. A missing year, month or day makes !! throw
                // before any dialog shows.
                val dialog = SilentDatePickerDialog(activity, { _, year, month, day ->
                    picked = mapOf("year" to year, "month" to month + 1, "day" to day)
                }, call.argument<Int>("year")!!, call.argument<Int>("month")!! - 1, call.argument<Int>("day")!!)
                // Answering on dismiss sends a chosen date and a cancel alike.
                dialog.setOnDismissListener { result.success(picked) }
                dialog.show()
            }
            else -> result.notImplemented()
        }
    }
}
