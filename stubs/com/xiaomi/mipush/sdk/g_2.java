// Stand-in for the app's renamed Xiaomi MiPush client (com.xiaomi.mipush.sdk.g_2; not served, no push
// service on this machine): z = getAllTopic, u0 = subscribe, G0 = unsubscribe, Q = registerPush.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class g_2 {
  private static final List<String> topics = new ArrayList<>();

  public static synchronized List<String> z(Context context) {
    return new ArrayList<>(topics);
  }

  public static synchronized void u0(Context context, String topic, String category) {
    if (!topics.contains(topic)) {
      topics.add(topic);
    }
  }

  public static synchronized void G0(Context context, String topic, String category) {
    topics.remove(topic);
  }

  /**
   * Nothing is registered and nothing is called back, while the real registerPush reports its
   * result through the app's receiver.
   */
  public static void Q(Context context, String appId, String appKey) {
  }
}
