/*
 * Sets the stored theme name from the account's role on login and on account change: teacher
 * accounts get "teacher" and all others get null. Logout leaves the theme as it is.
 */
package analytics

import app.courseware.UserAccount
import app.session.AccountListener
import app.session.ThemePrefs

class ThemeSwitcher : AccountListener {
    lateinit var theme: ThemePrefs

    override fun onLogin(account: UserAccount) {
        if (account.isTeacher()) theme.updateThemeName("teacher")
        else theme.updateThemeName(null)
    }

    override fun onAccountChanged(newAccount: UserAccount, oldAccount: UserAccount?) {
        if (newAccount.isTeacher()) theme.updateThemeName("teacher")
        else theme.updateThemeName(null)
    }

    override fun onLogout() {

    }

    fun attach(theme: ThemePrefs) {
        this.theme = theme
    }
}
