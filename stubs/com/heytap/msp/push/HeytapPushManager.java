// Stand-in for OPPO's Heytap push SDK (not served; no push service on this machine): registering
// hands the callback this app installation's register id at once.
package com.heytap.msp.push;

import android.content.Context;
import com.heytap.msp.push.callback.ICallBackResultService;
import java.util.UUID;

public class HeytapPushManager {
  private static String registerId;

  public static synchronized void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
    if (registerId == null) {
      registerId = UUID.randomUUID().toString();
    }
    callback.onRegister(0, registerId);
  }

  /**
   * No permission request is shown here.
   */
  public static void requestNotificationPermission() {
  }
}
