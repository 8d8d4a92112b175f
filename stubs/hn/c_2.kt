// Stand-in for the app's renamed PermissionX (hn.c_2; not served): asks whether the activity holds
// the permissions, explains those it lacks, and reports which are granted.
package hn

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

object c_2 {
    /** init */
    @JvmStatic fun c(activity: FragmentActivity): PermissionMediator = PermissionMediator(activity)
}

class PermissionMediator(private val activity: FragmentActivity) {
    /** permissions */
    fun b(vararg permissions: String): PermissionBuilder = PermissionBuilder(activity, permissions.toList())
}

class ExplainScope(private val activity: FragmentActivity) {
    var reason: String? = null
        private set

    /** showRequestReasonDialog */
    fun b(permissions: List<String>, message: String, positiveText: String, negativeText: String) {
        reason = message
    }
}

class PermissionBuilder(private val activity: FragmentActivity, private val permissions: List<String>) {
    private var explainFirst = false
    private var explain: ((ExplainScope, List<String>) -> Unit)? = null

    /** explainReasonBeforeRequest */
    fun g(): PermissionBuilder {
        explainFirst = true
        return this
    }

    /** onExplainRequestReason */
    fun n(callback: (ExplainScope, List<String>) -> Unit): PermissionBuilder {
        explain = callback
        return this
    }

    /** request */
    fun r(callback: (Boolean, List<String>, List<String>) -> Unit) {
        val (granted, denied) = permissions.partition {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        if (denied.isNotEmpty() && explainFirst) {
            explain?.invoke(ExplainScope(activity), denied)
        }
        // No dialog is shown and nothing is asked of the system, so the callback hears the current
        // grants at once, whereas the real library prompts the user first.
        callback(denied.isEmpty(), granted, denied)
    }
}
