package com.ll100.leaf

import android.app.AlertDialog
import android.os.Bundle
import app.channel.DataChannelHandler
import app.session.MainApplicationable
import io.flutter.embedding.android.FlutterActivity

/**
 * The Flutter host: a Flutter page on the cached engine, started by FlutterLauncher with the
 * page's route and parameters, which the Dart side reads back through the dataChannel.
 */
open class BaseFlutterActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataChannelHandler.setActivity(this)
    }

    val mainApplicationable: MainApplicationable
        get() = application as MainApplicationable

    val initialRoute: String?
        get() = intent.getStringExtra("initialFlutterRoute")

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
            return if (token.accessToken == null) "" else token.httpAuthorizationHeader()
        }

    fun alertError(error: Throwable) {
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
}
