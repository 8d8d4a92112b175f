/*
 * Extends SignedInAccount with the Application given to initSentry, which stays null until that
 * call.
 */
package analytics

import android.app.Application

/**
 * Crash reports: the application they come from and the account they are about. No crash
 * service is reachable here, so reports stay on the device.
 */
class SentryConfigurator : SignedInAccount() {
    var application: Application? = null
        private set

    fun initSentry(application: Application) {
        this.application = application
    }
}
