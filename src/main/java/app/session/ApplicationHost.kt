/*
 * initWebView has a default that only calls initTbsOnce, so implementers need supply just
 * initTbsOnce.
 */
package app.session

/**
 * What the app's host parts call on the application: idle time, tasks, the web view engine.
 */
interface ApplicationHost {
    /**
     * The app comes back after [idle] seconds away (ActivityLifecycleTracker).
     */
    fun onIdle(idle: Double)

    fun runTask(callback: Runnable)

    fun initTbsOnce()

    /**
     * Sets up the web view engine before the first web view is built (CommonWebView).
     */
    fun initWebView() = initTbsOnce()
}
