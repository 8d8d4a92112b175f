/*
 * Adapts Huawei HMS messaging to the Pusher interface. It tracks the current topic list so that
 * updates subscribe and unsubscribe only the difference, and clear unsubscribes every tracked
 * topic and empties the list.
 */
package app.push

import android.content.Context
import com.huawei.hms.android.HwBuildEx
import com.huawei.hms.push.HmsMessaging

class HuaweiPushService(val context: Context, var topics: List<String>) : Pusher {
      override var pushChannel: String = "huawei"

      val messaging = HmsMessaging.getInstance(context)

      override fun enable() {
        messaging.isAutoInitEnabled = true
      }

      override fun clear() {
        for (topic in topics) {
          messaging.unsubscribe(topic)
        }
        topics = ArrayList()
      }

      override fun updateTopics(topics: List<String>) {
        // With current topics [a, b] and new topics [b, c], this unsubscribes a, subscribes c and
        // leaves b untouched.
        val oldTopics: List<String> = this.topics - topics
        val futureTopics: List<String> = topics - this.topics

        oldTopics.forEach { messaging.unsubscribe(it) }
        futureTopics.forEach { messaging.subscribe(it) }
        this.topics = topics
      }

    companion object {
      fun isEmui(): Boolean {
          // True when the system property reads as a nonzero integer; an absent property defaults
          // to 0 and yields false.
          return HwBuildEx.getSystemPropertiesInt("ro.build.hw_emui_api_level", 0) != 0
      }
    }
}
