// Stand-in for the app's renamed RxJava ObservableEmitter (jp.d0_2), handing on to RxJava 3's.
package jp

import io.reactivex.rxjava3.core.ObservableEmitter as RxEmitter

typealias ObservableEmitter<T> = d0_2<T>

class d0_2<T>(private val emitter: RxEmitter<T>) {
    /** onNext */
    fun e(value: T) = emitter.onNext(value)
    fun onNext(value: T) = e(value)
    fun onError(error: Throwable) = emitter.onError(error)
    fun onComplete() = emitter.onComplete()
}
