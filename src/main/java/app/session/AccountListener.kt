/*
 * onAccountChanged gets the previous account too, which may be null.
 */
package app.session

import app.courseware.UserAccount

/**
 * Hears of the current session's account: bound for the first time, replaced, or logged out.
 */
interface AccountListener {
    fun onLogin(account: UserAccount)

    fun onAccountChanged(newAccount: UserAccount, oldAccount: UserAccount?)

    fun onLogout()
}
