package analytics

import android.content.Context
import app.courseware.UserAccount
import app.push.DeviceRegistrar
import app.push.NoOpPushService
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
        pusher = NoOpPushService()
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
        client.updateTopics(pusher.pushChannel, topics).F5({}, {})
    }
}
