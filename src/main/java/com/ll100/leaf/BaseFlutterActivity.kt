/*
 * A FlutterActivity that exposes the application's session, settings and API client to the Flutter
 * channels. onCreate applies the theme, hands the activity to both channel handlers, runs the
 * privacy check and, for a signed-in account, opens the notice and WeChat dialogs. Only one
 * progress dialog is tracked at a time. Showing a new one, an error alert or a toast first
 * dismisses it.
 */
package com.ll100.leaf

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.widget.Toast
import api.request2.ApiRequest
import app.channel.ActionChannelPlugin
import app.channel.DataChannelHandler
import app.session.AppConfig
import app.session.MainApplicationable
import app.session.SessionStore
import app.channel.PrivacyChecker
import app.ui.NoticeDialog
import app.wechat.WechatBindDialog
import io.reactivex.rxjava3.core.Observable
import io.flutter.embedding.android.FlutterActivity

/**
 * The Flutter host: a Flutter page on the cached engine, started by FlutterLauncher with the
 * page's route and parameters, which the Dart side reads back through the dataChannel.
 */
open class BaseFlutterActivity : FlutterActivity() {
    val mainApplicationable: MainApplicationable
        get() = application as MainApplicationable

    /**
     * Null when the intent carries no such extra.
     */
    val initialRoute: String?
        get() = intent.getStringExtra("initialFlutterRoute")

    /**
     * The as? cast gives null for a missing or non-Map extra. Key and value types are not checked,
     * because generics are erased at run time.
     */
    @Suppress("UNCHECKED_CAST")
    val initialRouteParams: Map<String, Any?>?
        get() = intent.getSerializableExtra("initialFlutterRouteParams") as? Map<String, Any?>

    /**
     * Where the app store shows this app.
     */
    val appPath: String
        get() = "market://details?id=$packageName"

    /**
     * The Authorization header of the current session, or "" when no one is signed in.
     */
    val authorization: String
        get() {
            val token = mainApplicationable.session.createTokenProvider().getToken()
            // A null access token means no one is signed in.
            return if (token.accessToken == null) "" else token.httpAuthorizationHeader()
        }

    fun alertError(error: Throwable) {
        // The progress dialog cannot be cancelled by the user, so it is closed first; otherwise it
        // would stay over the alert.
        hideProgress()
        AlertDialog.Builder(this)
            .setMessage(error.message ?: "未知错误")
            .setPositiveButton("确定", null)
            .show()
    }

    /**
     * Redraws the page once the host has finished work that the page waits for.
     */
    fun refresh() {
        window.decorView.invalidate()
    }

    /**
     * The dataChannel and the actionChannel answer from this page. The page's dialogs: the privacy consent, then for a signed-in account its unread notice and
     * the WeChat binding check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme must run before super.onCreate for the theme to apply to the views created
        // there. A null resource keeps the manifest's theme.
        mainApplicationable.themePrefs.getThemeResource()?.let { setTheme(it) }
        super.onCreate(savedInstanceState)
        DataChannelHandler.setActivity(this)
        ActionChannelPlugin.setActivity(this)
        PrivacyChecker(this).checkPrivacy()
        // A null account means no one is signed in, so both account dialogs are skipped.
        if (session.account != null) {
            NoticeDialog.loadAndShow(this) {}
            WechatBindDialog.checkAndBind(this, session)
        }
    }

    val session: SessionStore
        get() = mainApplicationable.session

    fun getSettings2(): AppConfig = mainApplicationable.settings

    fun <T> executeRequest(request: ApiRequest<out T>): Observable<T> = mainApplicationable.leafClient.execute(request)

    /**
     * At most one progress dialog is tracked; showProgress replaces it and hideProgress clears it.
     */
    private var progressDialog: ProgressDialog? = null

    fun showProgress(message: String) {
        hideProgress()
        // Indeterminate and not cancelable (the last two arguments), so the back key does not
        // close it; only hideProgress does.
        progressDialog = ProgressDialog.show(this, null, message, true, false)
    }

    fun hideProgress() {
        // Does nothing when no dialog is shown. Clearing the field keeps a later call from
        // dismissing the same dialog again.
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun dismissDialog(dialog: Dialog?) {
        dialog?.dismiss()
    }

    fun showMessage(message: String) {
        // Any progress dialog is closed first so that it does not stay up behind the toast.
        hideProgress()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
