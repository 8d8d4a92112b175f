// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge, not served). The page is
// fetched (assets, or over HTTP off the main thread) and its inline scripts run on the main thread
// in Mozilla Rhino (pagescript.PageScript), with the bridge object pages use (window.WebViewJavascriptBridge: init,
// registerHandler, callHandler), the ready event, atob and a document whose elements keep their
// innerHTML. Messages the app sends before the page has loaded wait for it, as in the library.
// When the page is loaded the chrome client hears progress 100.
// A page's XMLHttpRequest (open, send, onload, status, responseText) is sent off the main thread.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pagescript.PageScript;

public class BridgeWebView extends WebView {
  private static final String PRELUDE = ""
      + "var window = this;\n"
      + "var document = { listeners: {}, elements: {},\n"
      + "  addEventListener: function(type, fn) { (this.listeners[type] = this.listeners[type] || []).push(fn); },\n"
      + "  dispatch: function(type) { (this.listeners[type] || []).forEach(function(fn) { fn({}); }); },\n"
      + "  getElementById: function(id) { return this.elements[id] || (this.elements[id] = { id: id, innerHTML: '', style: {} }); } };\n"
      + "function atob(text) { return String(javaBridge.atob(text)); }\n"
      + "function XMLHttpRequest() {}\n"
      + "XMLHttpRequest.pending = {}; XMLHttpRequest.nextId = 0;\n"
      + "XMLHttpRequest.prototype.open = function(method, url) { this.method = method; this.url = url; };\n"
      + "XMLHttpRequest.prototype.send = function(body) { var id = 'xhr_' + (XMLHttpRequest.nextId++); XMLHttpRequest.pending[id] = this;\n"
      + "  javaBridge.request(String(this.method), String(this.url), body == null ? null : String(body), id); };\n"
      + "XMLHttpRequest.loaded = function(id, status, text) { var request = this.pending[id]; delete this.pending[id];\n"
      + "  request.status = Number(status); request.responseText = String(text); if (request.onload) { request.onload(); } };\n"
      + "var WebViewJavascriptBridge = { handlers: {}, callbacks: {}, nextId: 0, defaultHandler: null,\n"
      + "  init: function(handler) { this.defaultHandler = handler; },\n"
      + "  registerHandler: function(name, handler) { this.handlers[name] = handler; },\n"
      + "  callHandler: function(name, data, callback) { var id = null;\n"
      + "    if (callback) { id = 'js_' + (this.nextId++); this.callbacks[id] = callback; }\n"
      + "    javaBridge.send(name, data == null ? null : String(data), id); },\n"
      + "  fromNative: function(name, data, callbackId, responseId, responseData) {\n"
      + "    if (responseId) { var callback = this.callbacks[responseId]; delete this.callbacks[responseId];\n"
      + "      if (callback) { callback(responseData); } return; }\n"
      + "    var handler = name ? this.handlers[name] : this.defaultHandler;\n"
      + "    var respond = function(response) { if (callbackId) { javaBridge.respond(callbackId, response == null ? null : String(response)); } };\n"
      + "    if (handler) { handler(data, respond); } } };\n";

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
  private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
  private List<Object[]> startupMessages = new ArrayList<>();
  private BridgeHandler defaultHandler = new DefaultHandler();
  private WebChromeClient chromeClient;
  private PageScript page;
  private long uniqueId;

  public BridgeWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setDefaultHandler(BridgeHandler handler) {
    defaultHandler = handler;
  }

  public void registerHandler(String handlerName, BridgeHandler handler) {
    messageHandlers.put(handlerName, handler);
  }

  public void callHandler(String handlerName, String data, CallBackFunction callBack) {
    if (startupMessages != null) {
      startupMessages.add(new Object[] {handlerName, data, callBack});
      return;
    }
    String callbackId = null;
    if (callBack != null) {
      callbackId = "java_" + (++uniqueId);
      responseCallbacks.put(callbackId, callBack);
    }
    callPage(handlerName, data, callbackId, null, null);
  }

  @Override
  public void setWebChromeClient(WebChromeClient client) {
    chromeClient = client;
    super.setWebChromeClient(client);
  }

  @Override
  public void loadUrl(String url) {
    super.loadUrl(url);
    page = null;
    // A queue is started again for every page loaded, so messages wait for each new page; the
    // library queues them only until its first page has finished.
    if (startupMessages == null) {
      startupMessages = new ArrayList<>();
    }
    new Thread(() -> {
      String html;
      try {
        html = PageScript.read(getContext(), url);
      } catch (Exception e) {
        html = "";
      }
      String page = html;
      mainHandler.post(() -> onPageLoaded(page));
    }).start();
  }

  private void onPageLoaded(String html) {
    page = new PageScript(html, PRELUDE, Collections.singletonMap("javaBridge", new JavaBridge()));
    page.evaluate("document.dispatch('WebViewJavascriptBridgeReady')", false);
    List<Object[]> messages = startupMessages;
    startupMessages = null;
    for (Object[] message : messages) {
      callHandler((String) message[0], (String) message[1], (CallBackFunction) message[2]);
    }
    // Only 100 is reported, and no WebViewClient callback such as onPageFinished ever runs, unlike
    // a real WebView.
    if (chromeClient != null) {
      chromeClient.onProgressChanged(this, 100);
    }
  }

  private void callPage(Object... arguments) {
    page.call("WebViewJavascriptBridge", "fromNative", arguments);
  }

  @Override
  public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
    // Runs the script at once and hands back its result before returning, and throws while no page
    // has run. A real WebView runs the script asynchronously and reports the result later on the
    // UI thread.
    if (page == null) {
      throw new IllegalArgumentException("the page has not run its scripts yet");
    }
    String result = page.evaluate(script, false);
    if (resultCallback != null) {
      resultCallback.onReceiveValue(result);
    }
  }

  /** What the page's script reaches as javaBridge. */
  public class JavaBridge {
    public String atob(String text) {
      return new String(Base64.getDecoder().decode(text), StandardCharsets.ISO_8859_1);
    }

    public void send(String handlerName, String data, String callbackId) {
      BridgeHandler handler = handlerName == null ? defaultHandler : messageHandlers.get(handlerName);
      if (handler != null) {
        handler.handler(data, response -> {
          if (callbackId != null) {
            callPage(null, null, null, callbackId, response);
          }
        });
      }
    }

    /** Sends the request on a new thread; the page hears the answer on the main thread. */
    public void request(String method, String url, String body, String id) {
      PageScript requester = page;
      new Thread(() -> {
        int status = 0;
        String text = "";
        try {
          HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
          connection.setRequestMethod(method);
          if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
          }
          status = connection.getResponseCode();
          InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
          text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
          status = 0;
        }
        int answeredStatus = status;
        String answer = text;
        mainHandler.post(() -> requester.call("XMLHttpRequest", "loaded", id, answeredStatus, answer));
      }).start();
    }

    public void respond(String callbackId, String data) {
      CallBackFunction callBack = responseCallbacks.remove(callbackId);
      if (callBack != null) {
        callBack.onCallBack(data);
      }
    }
  }
}
