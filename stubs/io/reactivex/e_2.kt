// Stand-in for the renamed RxJava 2 Observable (io.reactivex.e_2) of the teacher cart screens: only
// the members the code calls, each handing on to RxJava 3 (as jp.b0_2 does for the RxJava 3 name).
package io.reactivex

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable

class e_2<T>(val rx: Observable<T>) {
    /** observeOn */
    fun a(scheduler: Scheduler): e_2<T> = e_2(rx.observeOn(scheduler))
    /** doOnTerminate: runs before the subscriber hears of the end or the error */
    fun a(action: io.reactivex.c.a_2): e_2<T> = e_2(rx.doOnTerminate { action.run() })
    /** subscribe(onNext, onError) */
    fun a(onNext: io.reactivex.c.d_2<in T>, onError: io.reactivex.c.d_2<in Throwable>): Disposable =
        rx.subscribe({ onNext.accept(it) }, { onError.accept(it) })
}
