package analytics

import android.app.Application
import app.courseware.UserAccount
import app.session.AccountListener

/**
 * Crash reports: the application they come from and the account they are about. No crash
 * service is reachable here, so reports stay on the device.
 */
class SentryConfigurator : AccountListener {
    var application: Application? = null
        private set
    var userId: Long? = null
        private set

    fun initSentry(application: Application) {
        this.application = application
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
