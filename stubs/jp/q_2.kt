// Stand-in for the app's renamed RxJava FlowableSubscriber (jp.q_2): onSubscribe is f, onNext is e.
package jp

interface q_2<T> {
    fun f(subscription: wt.d_2)
    fun e(t: T)
    fun onError(t: Throwable?)
    fun onComplete()
}
