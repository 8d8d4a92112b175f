package analytics

import app.courseware.UserAccount
import app.session.AccountListener
import app.session.ThemePrefs

class ThemeSwitcher : AccountListener {
    lateinit var theme: ThemePrefs

    override fun onLogin(account: UserAccount) {
        if (account.isTeacher) theme.setThemeName("teacher")
        else theme.setThemeName(null)
    }

    override fun onAccountChanged(newAccount: UserAccount, oldAccount: UserAccount?) {
        if (newAccount.isTeacher) theme.setThemeName("teacher")
        else theme.setThemeName(null)
    }

    override fun onLogout() {

    }

    fun attach(theme: ThemePrefs) {
        this.theme = theme
    }
}
