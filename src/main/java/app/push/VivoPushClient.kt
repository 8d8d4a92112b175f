package app.push

import android.content.Context
import com.vivo.push.PushClient
import java.util.concurrent.TimeUnit
import jp.b0_2
import oq.e_2

class VivoPushClient(
        val context: Context,
        val pushClient: PushClient
) : Pusher {
  override var pushChannel = "vivo"
  var updates: e_2<Pair<Boolean, String>> = e_2.o8()

  var topics: List<String> = mutableListOf()

  override fun updateTopics(topics: List<String>) {
    (this.topics - topics).onEach { updates.e(false to it) }
    (topics - this.topics).onEach { updates.e(true to it) }
    // Stored only after both diffs, which compare against the previous list; removals are queued
    // before additions.
    this.topics = topics
  }

  override fun clear() {
    this.topics.onEach { updates.e(false to it) }
    this.topics = mutableListOf()
  }

  override fun enable() {
    pushClient.run {
      initialize()
      turnOnPush(null)
      // Inside run, this.topics is the PushClient's list, so later diffs start from that list.
      this@VivoPushClient.topics = this.topics
    }

    // Pairs of (subscribe, topic): true subscribes, false unsubscribes
    updates.f8(b0_2.g3(2, TimeUnit.SECONDS)) { item, _ -> item }
            .N4(100L)
            .E5 {
              if (it.first) {
                pushClient.setTopic(it.second, null)
              } else {
                pushClient.delTopic(it.second, null)
              }
            }
  }
}
