/*
 * Lists, as read-only properties, the shared objects other code reads from the application, plus
 * initAppOnce; MainApplicationable extends it with other names for the same properties. Some names
 * differ from their types: bundleTracker is a MixpanelBridge, syncManager a SentryConfigurator,
 * smallCoinManager a SmallCoinSetup.
 */
package analytics

import android.content.SharedPreferences
import android.content.pm.PackageInfo
import api.request2.ApiClient
import app.session.AppConfig
import app.session.BucketManager
import app.session.FormulaCache
import app.session.SessionManager
import app.session.SessionStore
import app.session.ThemePrefs
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.io.File

/**
 * The parts that MainApplication builds at start and hands to the rest of the app.
 */
interface LeafApplicationComponent {
    val session: SessionStore
    val settings: AppConfig
    val sharedPreferences: SharedPreferences
    val theme: ThemePrefs
    val leafClient: ApiClient
    val bundleBus: BucketManager
    val wxApi: IWXAPI
    /**
     * The only nullable property; readers must handle null.
     */
    val bundlesDir: File?
    val formulaCache: FormulaCache
    val sessionManager: SessionManager
    val bundleTracker: MixpanelBridge
    val lifecycleCallbacks: ActivityLifecycleTracker
    val syncManager: SentryConfigurator
    val smallCoinManager: SmallCoinSetup
    val packageInfo2: PackageInfo
    val uuid: String

    fun initAppOnce()
}
