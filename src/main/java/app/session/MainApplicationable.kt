/*
 * Each alias is a getter over a LeafApplicationComponent property, so it reads the current value
 * on every call and stores none of its own; bucketManager and dataProvider both return bundleBus,
 * and distinctId returns uuid.
 */
package app.session

import analytics.LeafApplicationComponent
import analytics.MixpanelBridge
import android.content.SharedPreferences

/**
 * The application as the screens see it. The screens call some of its parts by other names than
 * MainApplication gives them; each such name is the same part.
 */
interface MainApplicationable : LeafApplicationComponent, ApplicationHost {
    val themePrefs: ThemePrefs
        get() = theme
    val sessionState: SessionStore
        get() = session
    val bucketManager: BucketManager
        get() = bundleBus
    val dataProvider: BucketManager
        get() = bundleBus
    val mixpanel: MixpanelBridge
        get() = bundleTracker
    val distinctId: String
        get() = uuid
    val appPreferences: SharedPreferences
        get() = sharedPreferences

    fun getPreferences(): SharedPreferences = sharedPreferences

    /**
     * Runs the callback once the application is ready; it is ready once onCreate has run.
     */
    fun whenReady(callback: () -> Unit) = runTask(Runnable { callback() })
}
