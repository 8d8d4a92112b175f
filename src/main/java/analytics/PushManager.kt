/*
 * SetupPusher picks one push provider by device maker, enables it and keeps the DeviceRegistrar;
 * every later account event sends the same topic list to both. SetupPusher has to run before any
 * AccountListener call, because pusher and client are lateinit and reading either earlier throws
 * UninitializedPropertyAccessException.
 */
package analytics

import android.content.Context
import app.courseware.UserAccount
import app.push.DeviceRegistrar
import android.os.Build
import app.push.HuaweiPushService
import app.push.NoOpPushService
import app.push.OppoPushClient
import app.push.VivoPushClient
import app.push.XiaomiPushClient
import com.vivo.push.PushClient
import app.push.Pusher
import app.session.AccountListener
import app.session.AppConfig

/**
 * Keeps this device's push topics in step with the account: the account's channels are the topics
 * of the push provider and of the device registered with the small-coin service.
 */
class PushManager : AccountListener {
    lateinit var pusher: Pusher
    lateinit var client: DeviceRegistrar

    fun SetupPusher(settings: AppConfig, client: DeviceRegistrar, context: Context) {
        this.client = client
        // The device's own push service, by maker; others get no push.
        pusher = when {
            // The EMUI check comes first, so a device it accepts takes this branch whatever its
            // brand; the brand checks below ignore case.
            HuaweiPushService.isEmui() -> HuaweiPushService(context, ArrayList())
            Build.BRAND.equals("xiaomi", true) -> XiaomiPushClient(context, settings.pushAppId, settings.pushAppKey)
            Build.BRAND.equals("oppo", true) -> OppoPushClient(context, settings.pushAppKey, settings.pushAppSecret, client)
            Build.BRAND.equals("vivo", true) -> VivoPushClient(context, PushClient.getInstance(context))
            else -> NoOpPushService()
        }
        pusher.enable()
    }

    override fun onLogin(account: UserAccount) {
        updateTopics(account.channels)
    }

    override fun onAccountChanged(newAccount: UserAccount, oldAccount: UserAccount?) {
        updateTopics(newAccount.channels)
    }

    override fun onLogout() {
        pusher.clear()
        updateTopics(emptyList())
    }

    private fun updateTopics(topics: List<String>) {
        pusher.updateTopics(topics)
        // The registrar is told the provider's channel name with the topics; subscribe starts the
        // call and drops both its result and any error.
        client.updateTopics(pusher.pushChannel, topics).subscribe({}, {})
    }
}
