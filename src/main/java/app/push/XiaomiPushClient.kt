/*
 * Pushes under the "xiaomi" channel by delegating to static calls on g_2: updateTopics passes
 * entries of z's list that are missing from the new topics to G0, and new topics that are missing
 * from that list to u0.
 */
package app.push

import android.content.Context
import com.xiaomi.mipush.sdk.g_2

class XiaomiPushClient(
        val context: Context,
        val appId: String,
        val appKey: String
) : Pusher {
  override var pushChannel = "xiaomi"

  override fun updateTopics(topics: List<String>) {
    g_2.z(context)!!.let { existingTopics ->
      (existingTopics - topics).onEach { g_2.G0(context, it, null) }
      (topics - existingTopics).onEach { g_2.u0(context, it, null) }
    }
  }

  override fun clear() {
    g_2.z(context)!!.onEach { g_2.G0(context, it, null) }
  }

  override fun enable() {
    g_2.Q(context, appId, appKey)
  }
}
