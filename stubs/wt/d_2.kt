// Stand-in for the renamed Reactive Streams Subscription (wt.d_2), handing on to the real one.
package wt

import org.reactivestreams.Subscription

class d_2(val subscription: Subscription) {
    /** request(n) */
    fun g(n: Long) = subscription.request(n)
}
