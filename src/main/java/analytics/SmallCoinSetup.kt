/*
 * Builds the device registration client from app configuration and starts its device request.
 * start must run first: configureClient creates the client and hands it the base URL, the client
 * credentials, the app version, the release channel and the anti-blue-light flag, and start then
 * subscribes to the device request. getEvents reads from the same client, so calling it before
 * start fails on the uninitialised lateinit field.
 */
package analytics

import android.content.Context
import android.content.pm.PackageInfo
import androidx.core.content.pm.PackageInfoCompat
import api.response.AppReleaseInfo
import app.courseware.UserAccount
import app.push.DeviceRegistrar
import app.push.Pusher
import app.session.AccountListener
import app.session.AppConfig
import io.reactivex.rxjava3.core.Observable

class SmallCoinSetup : AccountListener {
    lateinit var client: DeviceRegistrar
    lateinit var pusher: Pusher

    lateinit var context: Context
    var tags: List<String> = ArrayList()

    fun getEvents(): Observable<AppReleaseInfo> {
        return client.fetchAuthInfo()
    }


    fun start(settings: AppConfig, uid: String, packageInfo: PackageInfo, context: Context) {
        this.context = context
        configureClient(settings, context, packageInfo, uid)

        // Both callbacks are empty, so the result is dropped. An error ends the stream without
        // going to RxJava's global error handler.
        client.requestDeviceSubject().subscribe({}, {})
    }

    fun configureClient(settings: AppConfig, context: Context, packageInfo: PackageInfo, deviceIdentity: String) {
        val properties = settings.properties

        client = DeviceRegistrar(context)
        client.api.baseUrl = properties.getProperty("SMALL_COIN_API_BASE_URL")

        // These three keys are required and throw IllegalStateException when absent. The base URL
        // above is passed on unchecked.
        val smallCoinClientId = properties.getProperty("SMALL_COIN_CLIENT_ID") ?: throw IllegalStateException("Missing SMALL_COIN_CLIENT_ID in config")
        val smallCoinClientSecret = properties.getProperty("SMALL_COIN_CLIENT_SECRET") ?: throw IllegalStateException("Missing SMALL_COIN_CLIENT_SECRET in config")
        val smallCoinClientAppCode = properties.getProperty("SMALL_COIN_CLIENT_APP_CODE") ?: throw IllegalStateException("Missing SMALL_COIN_CLIENT_APP_CODE in config")
        client.configure(smallCoinClientId, smallCoinClientSecret, smallCoinClientAppCode)

        val appVersion =  packageInfo.versionName ?: "0.0.0"
        // Combines versionCode and versionCodeMajor into one long, and is passed on as text.
        val appVersionCode = PackageInfoCompat.getLongVersionCode(packageInfo).toString()
        val releaseChannel = settings.releaseChannel
        val antiBlueLightEnabled = settings.isAntiBlueLight

        client.initSession(appVersion, appVersionCode, deviceIdentity, releaseChannel, antiBlueLightEnabled)
    }

    override fun onLogin(account: UserAccount) {
    }

    override fun onAccountChanged(newAccount: UserAccount, oldAccount: UserAccount?) {
    }

    override fun onLogout() {
    }
}
