/*
 * Keeps only the latest account's user id: login and account change overwrite it, logout sets it
 * to null; subclasses inherit this bookkeeping.
 */
package analytics

import app.courseware.UserAccount
import app.session.AccountListener

/**
 * Remembers which account the app is signed in as, for the services that report about it.
 */
open class SignedInAccount : AccountListener {
    var userId: Long? = null
        private set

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
