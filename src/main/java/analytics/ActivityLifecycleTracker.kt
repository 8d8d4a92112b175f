/*
 * Counts activities between start and stop and notes the time the count last fell to zero; the
 * next start from zero turns that time into seconds away for every listener, in the order they
 * were added. The other lifecycle callbacks do nothing.
 */
package analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import app.session.ApplicationHost

/**
 * Tells its listeners how long the app was away when one of its activities comes back to the
 * foreground after all of them had stopped.
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    private val listeners = ArrayList<ApplicationHost>()
    private var startedCount = 0
    private var stoppedAt: Long? = null

    fun addListener(listener: ApplicationHost) {
        listeners.add(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        val since = stoppedAt
        // The count is compared before it is raised, so only the step from 0 to 1 reports; the
        // first start after launch has no stoppedAt and reports nothing.
        if (startedCount++ == 0 && since != null) {
            // elapsedRealtime counts deep sleep too and ignores clock changes: stopped at 10000 ms
            // and started at 25500 ms gives 15.5 seconds.
            val idle = (SystemClock.elapsedRealtime() - since) / 1000.0
            listeners.forEach { it.onIdle(idle) }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedCount == 0) {
            stoppedAt = SystemClock.elapsedRealtime()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
