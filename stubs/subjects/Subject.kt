// Stand-in for the app's renamed RxJava subject (subjects.Subject): a BehaviorSubject that starts
// with a value. Hands on to RxJava 3.
package subjects

import io.reactivex.rxjava3.subjects.BehaviorSubject
import jp.b0_2

class Subject<T : Any> private constructor(private val subject: BehaviorSubject<T>) : b0_2<T>(subject) {
    fun onComplete() = subject.onComplete()
    fun onError(error: Throwable) = subject.onError(error)

    companion object {
        @JvmStatic fun <T : Any> createDefault(value: T): Subject<T> = Subject(BehaviorSubject.createDefault(value))
    }
}
