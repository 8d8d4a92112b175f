/*
 * Stores its Subscription without requesting anything. Subclasses handle items in onNext, and
 * requestOnce starts demand.
 */
package app.ui

import io.reactivex.rxjava3.core.FlowableSubscriber
import org.reactivestreams.Subscription

open class OneShotSubscriber<T> : FlowableSubscriber<T> {
  lateinit var subscription: Subscription

  var isRequested = false

  override fun onSubscribe(subscription: Subscription) {
    this.subscription = subscription
  }

  override fun onNext(t: T) {
  }

  /**
   * Only the first call requests an item, and isRequested then stays true. It must follow
   * onSubscribe, or reading the lateinit subscription throws.
   */
  fun requestOnce() {
    if (!this.isRequested) {
      this.subscription.request(1)
      this.isRequested = !isRequested
    }
  }

  override fun onError(t: Throwable?) {
  }

  override fun onComplete() {
  }
}
