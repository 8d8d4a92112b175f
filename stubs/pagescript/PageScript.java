// Part of the web view stand-ins (JsBridge's BridgeWebView, the X5 WebView): Android's WebView runs
// no JavaScript under Robolectric, so a page's inline scripts run here in Mozilla Rhino, in one
// scope per loaded page, after a prelude that gives them what the page expects of a browser.
package pagescript;

import android.content.Context;

import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageScript {
  /**
   * Only script tags without attributes match, so external or typed scripts that a browser would
   * run are skipped.
   */
  private static final Pattern SCRIPT = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL);
  private static final String ASSET_PREFIX = "file:///android_asset/";
  private final Scriptable scope;

  /** Puts the globals (Java objects) in a new scope, then runs the prelude and each inline script of the page. */
  public PageScript(String html, String prelude, Map<String, Object> globals) {
    org.mozilla.javascript.Context cx = enter();
    try {
      scope = cx.initStandardObjects();
      for (Map.Entry<String, Object> global : globals.entrySet()) {
        ScriptableObject.putProperty(scope, global.getKey(), org.mozilla.javascript.Context.javaToJS(global.getValue(), scope));
      }
      cx.evaluateString(scope, prelude, "prelude", 1, null);
      Matcher matcher = SCRIPT.matcher(html);
      while (matcher.find()) {
        // An error in one script throws out of the constructor and stops the rest, while a browser
        // goes on to the next script.
        cx.evaluateString(scope, matcher.group(1), "page", 1, null);
      }
    } finally {
      org.mozilla.javascript.Context.exit();
    }
  }

  /** The page at the url: an app asset, or fetched (not on the main thread). */
  public static String read(Context context, String url) throws IOException {
    try (InputStream in = url.startsWith(ASSET_PREFIX)
        ? context.getAssets().open(url.substring(ASSET_PREFIX.length()))
        : new URL(url).openStream()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
      return out.toString("UTF-8");
    }
  }

  /** Runs a script in the page; toJson gives its value as JSON, as a web view hands it back. */
  public String evaluate(String script, boolean toJson) {
    org.mozilla.javascript.Context cx = enter();
    try {
      Object result = cx.evaluateString(scope, script, "evaluate", 1, null);
      if (!toJson) {
        // WebView's evaluateJavascript always returns JSON, but passing false gives Rhino's string
        // form instead.
        return org.mozilla.javascript.Context.toString(result);
      }
      Object json = NativeJSON.stringify(cx, scope, result, null, null);
      return json instanceof Undefined ? "null" : json.toString();
    } finally {
      org.mozilla.javascript.Context.exit();
    }
  }

  /** Calls object.method(arguments) of the page. */
  public void call(String object, String method, Object... arguments) {
    org.mozilla.javascript.Context cx = enter();
    try {
      Scriptable target = (Scriptable) ScriptableObject.getProperty(scope, object);
      ScriptableObject.callMethod(cx, target, method, arguments);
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
}
