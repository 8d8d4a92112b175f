/*
 * Installs itself as the process-wide default uncaught-exception handler on construction and keeps
 * the previous one. On a crash it finishes the tracked activities, then hands the throwable to
 * that previous handler.
 */
package com.ll100.leaf;

public class LeafUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
  private final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

  private LeafApplication application;

  public LeafUncaughtExceptionHandler(LeafApplication application) {
    this.application = application;
    defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public void uncaughtException(Thread t, Throwable e) {
    // Iteration starts at index 2, so the first two activities in creation order are left alone;
    // with 4 tracked activities, only indices 2 and 3 are finished.
    for (int i = 2; i < application.activities.size(); i ++) {
      application.activities.get(i).finish();
    }
    defaultUncaughtExceptionHandler.uncaughtException(t, e);
  }
}
