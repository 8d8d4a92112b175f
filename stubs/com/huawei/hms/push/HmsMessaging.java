// Stand-in for Huawei's HMS push SDK (not served; no push service on this machine): topics are
// kept in memory.
package com.huawei.hms.push;

import android.content.Context;
import java.util.LinkedHashSet;
import java.util.Set;

public class HmsMessaging {
  private static HmsMessaging instance;
  private boolean autoInitEnabled;
  public final Set<String> topics = new LinkedHashSet<>();

  public static synchronized HmsMessaging getInstance(Context context) {
    if (instance == null) {
      instance = new HmsMessaging();
    }
    return instance;
  }

  public boolean isAutoInitEnabled() {
    return autoInitEnabled;
  }

  public void setAutoInitEnabled(boolean enabled) {
    autoInitEnabled = enabled;
  }

  /**
   * Returns nothing, where the SDK returns a Task to listen on; unsubscribe is the same.
   */
  public void subscribe(String topic) {
    topics.add(topic);
  }

  public void unsubscribe(String topic) {
    topics.remove(topic);
  }
}
