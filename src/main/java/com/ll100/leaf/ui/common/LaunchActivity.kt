/*
 * Entry screen that keeps the system splash screen up while it decides where to go. navigateNext
 * runs cache migration first and then a version check. Either step may start a child activity and
 * stop, and that child's result calls navigateNext again through onActivityResult. Once both
 * checks pass, it opens the session page when no account is stored, and otherwise a page chosen
 * from the current session's account.
 */
package com.ll100.leaf.ui.common

import android.content.Intent
import android.os.Bundle
import androidx.core.content.edit
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.ll100.leaf.MainApplication
import com.ll100.leaf.VersionBroadcastReceiver
import com.ll100.leaf.common.BaseActivity
import com.ll100.leaf.ui.common.other.UpdateDialogActivity
import java.io.File
import migration.CacheMigrator

class LaunchActivity : BaseActivity() {
    companion object {
        val MIGRATION_REQUEST_CODE = 302
        val UPDATE_REQUEST_CODE = 303
    }

    private var showSplash: Boolean = true
    /**
     * Lets both the navigation path and the timeout call endSplash while only the first call has
     * any effect.
     */
    private var proceeded: Boolean = false

    private val mainApplication: MainApplication
        get() = this.mainApplicationable as MainApplication

    fun getLogoFile(): File? {
        // Gives null when the "logoPath" extra is missing or no file exists at that path.
        return intent.getStringExtra("logoPath")?.let {
            File(it).takeIf { it.exists() }
        }
    }

    fun navigateNext() {
        if (runMigration()) return
        if (needsVersionUpdate()) return

        mainApplication.onSessionCleared()

        val account = sessionState.account
        if (account == null) {
            sessionState.clearCaches()
            openPage("sessionPage")
        } else {
            mainApplicationable.initAppOnce()

            val session = mainApplicationable.sessionManager.findCurrentSession()
            val currentAccount = session?.account

            // Order matters: an account that still needs student info goes to city and grade
            // selection, even if it is a student.
            when {
                currentAccount == null -> openPage("changeAccountPage")
                currentAccount.isStudentInfoRequired() -> openPage("selectCityAndGradePage")
                currentAccount.isStudent() -> openPage("studentMainPage")
                else -> openPage("teacherMainPage")
            }

            endSplash()
            finish()
        }
    }

    private fun endSplash() {
        if (proceeded) return
        proceeded = true
        showSplash = false
    }

    private fun needsVersionUpdate(): Boolean {
        val pref = mainApplicationable.appPreferences
        // The versions are compared as strings. With a local code of 120, a stored "121" starts
        // the update dialog, while a stored "120" deletes the key so the check is skipped next
        // time.
        val localRevision = PackageInfoCompat.getLongVersionCode(mainApplicationable.packageInfo2).toString()
        val targetRevision = pref.getString(VersionBroadcastReceiver.TARGET_REVISION_KEY, null)

        if (targetRevision != null) {
            if (localRevision != targetRevision) {
                startActivityForResult(rt.a_2.g(this, UpdateDialogActivity::class.java, emptyArray()), UPDATE_REQUEST_CODE)
                return true
            } else {
                pref.edit {
                    remove(VersionBroadcastReceiver.TARGET_REVISION_KEY)
                }
            }
        }
        return false
    }

    override fun onRestoreSession(savedInstanceState: Bundle?) {
        mainApplication.bundlesDir = getLogoFile()

        // The launching Uri is dispatched before navigation, so it is handled even when a
        // migration or an update then interrupts navigation.
        intent.data?.let {
            mainApplication.taskRunner.dispatch(it)
        }

        navigateNext()
        mainApplication.onLongIdle()

    }

    private fun runMigration(): Boolean {
        val migrator = CacheMigrator(this.apiService, this.sessionState)
        // migrate does what it can right away, and the migration screen starts only if
        // needsMigration still reports work left.
        migrator.migrate(this)

        if (migrator.needsMigration(this)) {
            startActivityForResult(rt.a_2.g(this, MigrationActivity::class.java, emptyArray()), MIGRATION_REQUEST_CODE)
            return true
        }

        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // MigrationActivity returns MIGRATION_REQUEST_CODE as its result code, so the check is on
        // resultCode, not requestCode. Either code runs the whole navigateNext chain again.
        if (resultCode == MIGRATION_REQUEST_CODE) {
            navigateNext()
        }

        if (resultCode == UPDATE_REQUEST_CODE) {
            navigateNext()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The AndroidX splash screen API requires this call before super.onCreate.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)

        // The splash screen stays until navigation is done or the timeout below ends it.
        splashScreen.setKeepOnScreenCondition {
            showSplash
        }

        // Fallback: after 3000 ms the splash ends even if navigation is still waiting on a child
        // activity.
        window.decorView.postDelayed({
            endSplash()
        }, 3000)
    }
}
