// Stand-in for the Tencent X5 WebView (not served): a frame around Android's own WebView, with the
// X5 client types adapted onto it. No X5 core is loaded, so x5WebViewExtension is always null.
// Android's WebView runs no JavaScript under Robolectric, so a loaded page's inline scripts run in
// Mozilla Rhino (pagescript.PageScript): evaluateJavascript answers there, with its value as JSON,
// the page's script errors go to the chrome client's console, and the client hears the page finish.
package com.tencent.smtt.sdk

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import pagescript.PageScript

open class WebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    val systemWebView = android.webkit.WebView(context).also { addView(it) }
    val settings: android.webkit.WebSettings
        get() = systemWebView.settings
    val x5WebViewExtension: Any? = null

    var webViewClient: WebViewClient = WebViewClient()
        set(client) {
            field = client
            val x5 = this
            systemWebView.webViewClient = object : android.webkit.WebViewClient() {
                override fun onPageFinished(view: android.webkit.WebView, url: String) = client.onPageFinished(x5, url)
                override fun shouldOverrideUrlLoading(view: android.webkit.WebView, request: android.webkit.WebResourceRequest) =
                    client.shouldOverrideUrlLoading(x5, object : WebResourceRequest { override val url: Uri = request.url })
            }
        }

    var webChromeClient: WebChromeClient = WebChromeClient()
        set(client) {
            field = client
            systemWebView.webChromeClient = object : android.webkit.WebChromeClient() {
                override fun onConsoleMessage(message: android.webkit.ConsoleMessage?) =
                    client.onConsoleMessage(message?.let { object : ConsoleMessage { override val message: String = it.message() } })
            }
        }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var page: PageScript? = null

    fun loadUrl(url: String) {
        systemWebView.loadUrl(url)
        page = null
        Thread {
            val html = try { PageScript.read(context, url) } catch (e: Exception) { "" }
            mainHandler.post {
                page = try {
                    PageScript(html, "var window = this;", emptyMap())
                } catch (e: Exception) {
                    webChromeClient.onConsoleMessage(object : ConsoleMessage { override val message: String = e.toString() })
                    null
                }
                webViewClient.onPageFinished(this, url)
            }
        }.start()
    }

    fun removeJavascriptInterface(name: String) = systemWebView.removeJavascriptInterface(name)

    fun evaluateJavascript(script: String, callback: ValueCallback<String>) {
        // The script runs at once on the caller's thread, in the page's Rhino scope, and before
        // the page has been read it answers the string null; the real view runs it in the page it
        // shows.
        val result = page?.evaluate(script, true) ?: "null"
        mainHandler.post { callback.onReceiveValue(result) }
    }
}
