// Stand-in for the LeanCloud (AVOS) SDK, a push and analytics service that Maven Central does not
// serve: it keeps the app's calls working and sends nothing anywhere.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
  public static String applicationId;

  public static void initialize(Context context, String applicationId, String clientKey) {
    // Only the id is kept; clientKey is ignored.
    AVOSCloud.applicationId = applicationId;
  }
}
