/*
 * Inherits the user-id tracking of SignedInAccount; initMixpanel stores the given id, replacing
 * any earlier one, and ignores the activity.
 */
package analytics

import android.app.Activity

/**
 * Who the screens' analytics events are about: the device until an account logs in, then the
 * account. No analytics service is reachable here, so nothing is sent on flush.
 */
class MixpanelBridge : SignedInAccount() {
    var distinctId: String? = null
        private set

    fun initMixpanel(activity: Activity, distinctId: String) {
        this.distinctId = distinctId
    }

    fun flush() {
    }
}
