/*
 * Registers with the Heytap push service when enabled and passes the returned register ID, tagged
 * with the "oppo" channel, to the DeviceRegistrar.
 */
package app.push

import android.content.Context
import com.heytap.msp.push.HeytapPushManager

class OppoPushClient(
        val context: Context,
        val appKey: String,
        val appSecret: String,
        val client: DeviceRegistrar
) : Pusher {

  override var pushChannel = "oppo"

  var callback: HeytapPushCallback = object : HeytapPushCallback() {
    override fun onRegister(code: Int, registerId: String) {
      client.updatePusher(registerId, pushChannel).subscribe()
    }
  }

  /**
   * Topics are not tracked for this channel, so this and clear do nothing.
   */
  override fun updateTopics(topics: List<String>) {
  }

  override fun clear() {
  }

  override fun enable() {
    HeytapPushManager.register(context, appKey, appSecret, callback)
    HeytapPushManager.requestNotificationPermission()
  }
}
