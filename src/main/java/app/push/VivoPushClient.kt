/*
 * Queues topic changes as (subscribe, topic) pairs in a PublishSubject that enable subscribes to,
 * pairing each with a two-second interval tick before it reaches the vivo PushClient. Changes
 * emitted before enable are dropped, because a PublishSubject keeps nothing for later subscribers.
 */
package app.push

import android.content.Context
import com.vivo.push.PushClient
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class VivoPushClient(
        val context: Context,
        val pushClient: PushClient
) : Pusher {
  override var pushChannel = "vivo"
  var updates: PublishSubject<Pair<Boolean, String>> = PublishSubject.create()

  var topics: List<String> = mutableListOf()

  /**
   * Diffs against the last list: going from [a, b] to [b, c] emits (false, a) and then (true, c).
   */
  override fun updateTopics(topics: List<String>) {
    (this.topics - topics).onEach { updates.onNext(false to it) }
    (topics - this.topics).onEach { updates.onNext(true to it) }
    this.topics = topics
  }

  override fun clear() {
    this.topics.onEach { updates.onNext(false to it) }
    this.topics = mutableListOf()
  }

  override fun enable() {
    pushClient.run {
      initialize()
      turnOnPush(null)
      this@VivoPushClient.topics = this.topics
    }

    // Pairs of (subscribe, topic): true subscribes, false unsubscribes
    updates.zipWith(Observable.interval(2, TimeUnit.SECONDS)) { item, _ -> item }
            .retry(100L)
            .subscribe {
              if (it.first) {
                pushClient.setTopic(it.second, null)
              } else {
                pushClient.delTopic(it.second, null)
              }
            }
  }
}
