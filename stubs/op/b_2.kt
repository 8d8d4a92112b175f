// Stand-in for the app's renamed RxJava CompositeDisposable (op.b_2), handing on to RxJava 3.
package op

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class b_2 {
    private val composite = CompositeDisposable()

    /** add */
    fun b(disposable: Disposable): Boolean = composite.add(disposable)

    /** clear: disposes what was added; the composite can be used again */
    fun f() = composite.clear()
}
