// Stand-in for LeanCloud push (not served): channel subscriptions go to the local installation
// record; no message ever arrives.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {
  public static void setDefaultPushCallback(Context context, Class<? extends Activity> callback) {}

  /**
   * The activity class is ignored here.
   */
  public static void subscribe(Context context, String channel, Class<? extends Activity> callback) {
    AVInstallation.getCurrentInstallation().addToList("channels", channel);
  }

  public static void unsubscribe(Context context, String channel) {
    AVInstallation.getCurrentInstallation().removeFromList("channels", channel);
  }
}
