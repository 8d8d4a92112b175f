package app.ui

import jp.q_2
import wt.d_2

/**
 * All callbacks do nothing; subclasses override e. requestOnce calls g(1) at most once.
 */
open class OneShotSubscriber<T> : q_2<T> {
  lateinit var subscription: d_2

  var isRequested = false

  override fun f(subscription: d_2) {
    this.subscription = subscription
  }

  override fun e(t: T) {
  }

  fun requestOnce() {
    if (!this.isRequested) {
      this.subscription.g(1)
      this.isRequested = !isRequested
    }
  }

  override fun onError(t: Throwable?) {
  }

  override fun onComplete() {
  }
}
