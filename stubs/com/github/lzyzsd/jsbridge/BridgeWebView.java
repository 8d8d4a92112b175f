// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge, not served). The page is
// fetched (assets, or over HTTP off the main thread) and its inline scripts run on the main thread
// in Mozilla Rhino, with the bridge object pages use (window.WebViewJavascriptBridge: init,
// registerHandler, callHandler), the ready event, atob and a document whose elements keep their
// innerHTML. Messages the app sends before the page has loaded wait for it, as in the library.
// When the page is loaded the chrome client hears progress 100.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BridgeWebView extends WebView {
  private static final String PRELUDE = ""
      + "var window = this;\n"
      + "var document = { listeners: {}, elements: {},\n"
      + "  addEventListener: function(type, fn) { (this.listeners[type] = this.listeners[type] || []).push(fn); },\n"
      + "  dispatch: function(type) { (this.listeners[type] || []).forEach(function(fn) { fn({}); }); },\n"
      + "  getElementById: function(id) { return this.elements[id] || (this.elements[id] = { id: id, innerHTML: '', style: {} }); } };\n"
      + "function atob(text) { return String(javaBridge.atob(text)); }\n"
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
  private static final Pattern SCRIPT = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL);

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
  private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
  private List<Object[]> startupMessages = new ArrayList<>();
  private BridgeHandler defaultHandler = new DefaultHandler();
  private WebChromeClient chromeClient;
  private Scriptable scope;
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
    scope = null;
    if (startupMessages == null) {
      startupMessages = new ArrayList<>();
    }
    new Thread(() -> {
      String html;
      try {
        html = read(url);
      } catch (Exception e) {
        html = "";
      }
      String page = html;
      mainHandler.post(() -> onPageLoaded(page));
    }).start();
  }

  private String read(String url) throws Exception {
    String assetPrefix = "file:///android_asset/";
    try (InputStream in = url.startsWith(assetPrefix)
        ? getContext().getAssets().open(url.substring(assetPrefix.length()))
        : new URL(url).openStream()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
      return out.toString("UTF-8");
    }
  }

  private void onPageLoaded(String html) {
    org.mozilla.javascript.Context cx = enter();
    try {
      scope = cx.initStandardObjects();
      ScriptableObject.putProperty(scope, "javaBridge", org.mozilla.javascript.Context.javaToJS(new JavaBridge(), scope));
      cx.evaluateString(scope, PRELUDE, "WebViewJavascriptBridge.js", 1, null);
      Matcher matcher = SCRIPT.matcher(html);
      while (matcher.find()) {
        cx.evaluateString(scope, matcher.group(1), "page", 1, null);
      }
      cx.evaluateString(scope, "document.dispatch('WebViewJavascriptBridgeReady')", "ready", 1, null);
    } finally {
      org.mozilla.javascript.Context.exit();
    }
    List<Object[]> messages = startupMessages;
    startupMessages = null;
    for (Object[] message : messages) {
      callHandler((String) message[0], (String) message[1], (CallBackFunction) message[2]);
    }
    if (chromeClient != null) {
      chromeClient.onProgressChanged(this, 100);
    }
  }

  private void callPage(Object... arguments) {
    org.mozilla.javascript.Context cx = enter();
    try {
      Scriptable bridge = (Scriptable) ScriptableObject.getProperty(scope, "WebViewJavascriptBridge");
      ScriptableObject.callMethod(cx, bridge, "fromNative", arguments);
    } finally {
      org.mozilla.javascript.Context.exit();
    }
  }

  @Override
  public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
    org.mozilla.javascript.Context cx = enter();
    try {
      Object result = cx.evaluateString(scope, script, "evaluateJavascript", 1, null);
      if (resultCallback != null) {
        resultCallback.onReceiveValue(org.mozilla.javascript.Context.toString(result));
      }
    } finally {
      org.mozilla.javascript.Context.exit();
    }
  }

  private static org.mozilla.javascript.Context enter() {
    org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
    cx.setOptimizationLevel(-1);
    cx.setLanguageVersion(org.mozilla.javascript.Context.VERSION_ES6);
    return cx;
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

    public void respond(String callbackId, String data) {
      CallBackFunction callBack = responseCallbacks.remove(callbackId);
      if (callBack != null) {
        callBack.onCallBack(data);
      }
    }
  }
}
