// Stand-in for the app's renamed RxJava ReplaySubject (oq.f_2): later subscribers get what was
// already emitted. Hands on to RxJava 3.
package oq

import io.reactivex.rxjava3.subjects.ReplaySubject
import jp.b0_2

class f_2<T> private constructor(private val subject: ReplaySubject<T>) : b0_2<T>(subject) {
    /** onNext */
    fun e(value: T) = subject.onNext(value)
    fun onError(error: Throwable?) = subject.onError(error)

    companion object {
        /** create */
        @JvmStatic fun <T> p8(): f_2<T> = f_2(ReplaySubject.create())
    }
}
