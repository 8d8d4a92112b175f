// Stand-in for LeanCloud's analytics (not served): page and fragment events are dropped.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class AVAnalytics {
  /**
   * Crash reporting is not turned on either.
   */
  public static void enableCrashReport(Context context, boolean enabled) {}

  public static void onResume(Activity activity) {}

  public static void onPause(Activity activity) {}

  public static void onFragmentStart(String name) {}

  public static void onFragmentEnd(String name) {}
}
