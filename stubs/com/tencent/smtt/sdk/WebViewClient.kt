// Stand-in for the Tencent X5 WebViewClient (not served): the callbacks the app overrides.
package com.tencent.smtt.sdk

import com.tencent.smtt.export.external.interfaces.WebResourceRequest

/**
 * Only these two callbacks exist here, while the real client has more, such as onPageStarted.
 */
open class WebViewClient {
    open fun onPageFinished(webView: WebView, url: String) {}
    open fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean = false
}
