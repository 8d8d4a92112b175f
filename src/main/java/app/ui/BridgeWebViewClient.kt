package app.ui

import app.util3.JsonCodec
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import jp.b0_2
import jp.d0_2
import jp.g0_2
import mp.a_2
import mq.e_2
import wt.d_2
import java.util.concurrent.TimeUnit

class BridgeWebViewClient : WebViewClient() {
  lateinit var requests: e_2<BridgeRequest>

  lateinit var responses: oq.e_2<BridgeResponse>

  lateinit var subscriber: OneShotSubscriber<BridgeRequest>

  var isX5Enabled = false

  var requestCounter = 0

  /**
   * Must run before call() or onPageFinished, because it initialises the lateinit fields they use.
   */
  fun attach(webView: com.tencent.smtt.sdk.WebView) {
    webView.webViewClient = this

    requests = e_2.T8()
    responses = oq.e_2.o8()

    subscriber = object : OneShotSubscriber<BridgeRequest>() {
      override fun e(method: BridgeRequest) {
        sendToWebView(method, subscription, webView)
      }
    }

    requests.r4(10000).m4(a_2.b()).k6(subscriber)

    webView.loadUrl("file:///android_asset/html/index.html")
    isX5Enabled = webView.x5WebViewExtension != null

    webView.webChromeClient = CustomWebChromeClient()
  }

  private fun createRequest(name: String, params: String): BridgeRequest {
    // Ids run request-1, request-2, and so on for this client.
    requestCounter++
    return BridgeRequest().apply {
      this.name = name
      this.payload = params
      this.requestId = "request-${requestCounter}"
    }
  }

  fun call(name: String, vararg args: Any?): b0_2<String?> {
    val request = createRequest(name, JsonCodec.toJson3(args))
    return b0_2.r1 { subscribeRequest(this, request, it) }.F6(
        100,
        TimeUnit.SECONDS
    ).l2 { mapResult(it) }
  }

  private fun subscribeRequest(
    scope: BridgeWebViewClient,
    method: BridgeRequest,
    subscriber: d0_2<BridgeResponse>
  ) {
    // The listener is attached before the request is emitted below, and only the response with
    // this requestId reaches the caller.
    scope.responses.h2 { it.requestId == method.requestId }
        .F5(
            {
              subscriber.e(it)
              subscriber.onComplete()
            },
            { subscriber.onError(it) }
        )
    scope.requests.e(method)
  }

  private fun mapResult(result: BridgeResponse): g0_2<String?> {
    return if (result.state == "error") {
      b0_2.f2(RuntimeException(result.error))
    } else {
      b0_2.m3(result.data)
    }
  }

  override fun onPageFinished(webView: WebView, url: String) {
    // requestOnce is guarded, so page loads after the first add nothing here.
    subscriber.requestOnce()
  }

  override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
    if (request.url.scheme == "bridge") {
      if (request.url.host == "response") {
        val recv = BridgeResponse()
        // A missing request_id throws. A missing state counts as "error".
        recv.requestId = request.url.getQueryParameter("request_id")!!
        recv.state = request.url.getQueryParameter("state") ?: "error"
        recv.data = request.url.getQueryParameter("data")
        recv.error = request.url.getQueryParameter("error")
        responses.e(recv)
      }
      return true
    }
    return false
  }

  fun sendToWebView(
    method: BridgeRequest,
    subscription: d_2,
    webView: com.tencent.smtt.sdk.WebView
  ) {
    subscription.g(1)
    webView.evaluateJavascript("window.onBridge(${JsonCodec.toJson3(method)})") { t ->
      val recv = JsonCodec.fromJson3<BridgeResponse>(t!!, BridgeResponse::class.java)
      when {
        // A "promise" result is not forwarded, so the call waits for another response carrying the
        // same requestId.
        recv.state == "promise" -> {
          // skip
        }
        else -> {
          responses.e(recv)
        }
      }
    }
  }

  internal class CustomWebChromeClient : WebChromeClient() {
    /**
     * Returning true marks every page console message as handled.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
      return true
    }
  }
}
