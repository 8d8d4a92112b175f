package app.ui

import app.util3.JsonCodec
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.processors.PublishProcessor
import org.reactivestreams.Subscription
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class BridgeWebViewClient : WebViewClient() {
  lateinit var requests: PublishProcessor<BridgeRequest>

  lateinit var responses: PublishSubject<BridgeResponse>

  /**
   * Pulls one request at a time. Each delivered request asks for the next, so nothing flows until
   * the first pull in onPageFinished.
   */
  lateinit var subscriber: OneShotSubscriber<BridgeRequest>

  var isX5Enabled = false

  var requestCounter = 0

  fun attach(webView: com.tencent.smtt.sdk.WebView) {
    webView.webViewClient = this

    requests = PublishProcessor.create()
    responses = PublishSubject.create()

    subscriber = object : OneShotSubscriber<BridgeRequest>() {
      override fun onNext(method: BridgeRequest) {
        sendToWebView(method, subscription, webView)
      }
    }

    // Requests made before the page is ready wait here, up to 10000 of them. Delivery moves to the
    // main thread, where the WebView has to be used.
    requests.onBackpressureBuffer(10000).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)

    webView.loadUrl("file:///android_asset/html/index.html")
    isX5Enabled = webView.x5WebViewExtension != null

    webView.webChromeClient = CustomWebChromeClient()
  }

  private fun createRequest(name: String, params: String): BridgeRequest {
    // Ids run request-1, request-2 and so on, per client instance.
    requestCounter++
    return BridgeRequest().apply {
      this.name = name
      this.payload = params
      this.requestId = "request-${requestCounter}"
    }
  }

  /**
   * The request is built at once but only sent when subscribed. A reply with state error becomes a
   * RuntimeException carrying its error text, and a reply missing for 100 seconds fails with a
   * timeout.
   */
  fun call(name: String, vararg args: Any?): Observable<String?> {
    val request = createRequest(name, JsonCodec.toJson(args))
    return Observable.create { subscribeRequest(this, request, it) }.timeout(
        100,
        TimeUnit.SECONDS
    ).flatMap { mapResult(it) }
  }

  private fun subscribeRequest(
    scope: BridgeWebViewClient,
    method: BridgeRequest,
    subscriber: ObservableEmitter<BridgeResponse>
  ) {
    // The reply listener is subscribed before the request is pushed, so a reply arriving straight
    // away is not missed.
    scope.responses.filter { it.requestId == method.requestId }
        .subscribe(
            {
              subscriber.onNext(it)
              subscriber.onComplete()
            },
            { subscriber.onError(it) }
        )
    scope.requests.onNext(method)
  }

  private fun mapResult(result: BridgeResponse): ObservableSource<String?> {
    return if (result.state == "error") {
      Observable.error(RuntimeException(result.error))
    } else {
      Observable.just(result.data)
    }
  }

  override fun onPageFinished(webView: WebView, url: String) {
    subscriber.requestOnce()
  }

  /**
   * Every bridge: URL is consumed by returning true, whatever its host, and only the response host
   * is parsed. A missing state counts as error, and a missing request_id throws.
   */
  override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
    if (request.url.scheme == "bridge") {
      if (request.url.host == "response") {
        val recv = BridgeResponse()
        recv.requestId = request.url.getQueryParameter("request_id")!!
        recv.state = request.url.getQueryParameter("state") ?: "error"
        recv.data = request.url.getQueryParameter("data")
        recv.error = request.url.getQueryParameter("error")
        responses.onNext(recv)
      }
      return true
    }
    return false
  }

  fun sendToWebView(
    method: BridgeRequest,
    subscription: Subscription,
    webView: com.tencent.smtt.sdk.WebView
  ) {
    // The next buffered request is asked for immediately, so sends do not wait for earlier
    // replies.
    subscription.request(1)
    webView.evaluateJavascript("window.onBridge(${JsonCodec.toJson(method)})") { t ->
      val recv = JsonCodec.fromJson<BridgeResponse>(t!!, BridgeResponse::class.java)
      when {
        // A promise result is not forwarded, so that call resolves only through a later response
        // carrying the same id.
        recv.state == "promise" -> {
          // skip
        }
        else -> {
          responses.onNext(recv)
        }
      }
    }
  }

  /**
   * Returning true marks every console message as handled.
   */
  internal class CustomWebChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
      return true
    }
  }
}
