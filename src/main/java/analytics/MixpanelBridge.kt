package analytics

import android.app.Activity
import app.courseware.UserAccount
import app.session.AccountListener

/**
 * Who the screens' analytics events are about: the device until an account logs in, then the
 * account. No analytics service is reachable here, so nothing is sent on flush.
 */
class MixpanelBridge : AccountListener {
    var distinctId: String? = null
        private set
    var userId: Long? = null
        private set

    fun initMixpanel(activity: Activity, distinctId: String) {
        this.distinctId = distinctId
    }

    fun flush() {
    }

    override fun onLogin(account: UserAccount) {
        userId = account.userId
    }

    override fun onAccountChanged(newAccount: UserAccount, oldAccount: UserAccount?) {
        userId = newAccount.userId
    }

    override fun onLogout() {
        userId = null
    }
}
