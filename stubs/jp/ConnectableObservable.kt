// Stand-in for what the renamed RxJava Observable's publish (jp.b0_2.l4) gives: RxJava 3's
// ConnectableObservable, subscribed like b0_2 and started by connect (l8).
package jp

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observables.ConnectableObservable as RxConnectable

class ConnectableObservable<T>(val connectable: RxConnectable<T>) : b0_2<T>(connectable) {
    /** connect */
    fun l8(): Disposable = connectable.connect()
    fun connect(): Disposable = l8()
}
