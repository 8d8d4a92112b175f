// Stand-in for the app's renamed androidx SplashScreen (y1.c_2), handing on to core-splashscreen.
package y1

import android.app.Activity
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

class c_2 private constructor(private val splashScreen: SplashScreen) {
    /** setKeepOnScreenCondition */
    fun d(condition: () -> Boolean) = splashScreen.setKeepOnScreenCondition { condition() }

    /** SplashScreen.Companion */
    object b {
        /** installSplashScreen */
        @JvmStatic fun a(activity: Activity): c_2 = c_2(activity.installSplashScreen())
    }
}
