// Stand-in for the app's renamed RxJava PublishSubject (oq.e_2): an Observable (jp.b0_2) that the
// code feeds with e (onNext).
package oq

import io.reactivex.rxjava3.subjects.PublishSubject
import jp.b0_2

class e_2<T>(val subject: PublishSubject<T>) : b0_2<T>(subject) {
    /** onNext */
    fun e(item: T) = subject.onNext(item)
    fun onError(error: Throwable) = subject.onError(error)

    companion object {
        /** create */
        @JvmStatic fun <T> o8(): e_2<T> = e_2(PublishSubject.create())
    }
}
