// Stand-in: readable names of the app's renamed RxJava Observable and emitter (jp.b0_2, jp.d0_2).
package reactive

typealias Observable<T> = jp.b0_2<T>
typealias AsyncStream<T> = jp.b0_2<T>
typealias ObservableEmitter<T> = jp.d0_2<T>
