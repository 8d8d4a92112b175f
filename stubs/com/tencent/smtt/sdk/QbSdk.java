// Stand-in for the Tencent X5 engine's set-up (not served): there is no X5 core to download or
// load; the settings are kept, and the web views use Android's own engine (see WebView).
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
  public interface PreInitCallback {
    void onCoreInitFinished();

    void onViewInitFinished(boolean isX5Core);
  }

  private static final Map<String, Object> settings = new HashMap<>();
  private static boolean downloadWithoutWifi;

  /**
   * The settings are only kept and nothing here reads them, while the real SDK applies them when
   * it loads its core.
   */
  public static void initTbsSettings(Map<String, Object> map) {
    settings.putAll(map);
  }

  /** No X5 core is loaded: the callback hears that the views run on the system engine. */
  public static void initX5Environment(Context context, PreInitCallback callback) {
    if (callback != null) {
      callback.onCoreInitFinished();
      callback.onViewInitFinished(false);
    }
  }

  public static void setDownloadWithoutWifi(boolean enabled) {
    downloadWithoutWifi = enabled;
  }
}
