// Stand-in for the app's renamed RxJava Disposable (op.c_2): RxJava 3's own type under that name.
package op

typealias c_2 = io.reactivex.rxjava3.disposables.Disposable

/** isDisposed */
fun c_2.c(): Boolean = isDisposed
