// Stand-in for the app's renamed RxJava ObservableSource (jp.g0_2): what a flatMap step returns.
package jp

interface g0_2<T> {
    fun toRx(): io.reactivex.rxjava3.core.Observable<T>
}
