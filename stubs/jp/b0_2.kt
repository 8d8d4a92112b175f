// Stand-in for the app's renamed RxJava Observable (jp.b0_2): only the members the code calls,
// each handing on to RxJava 3. jp.Observable is the same type under its readable name.
package jp

import io.reactivex.rxjava3.core.Observable as RxObservable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

typealias Observable<T> = b0_2<T>

open class b0_2<T>(val rx: RxObservable<T>) : g0_2<T> {
    override fun toRx(): RxObservable<T> = rx

    /** flatMap */
    fun <R> l2(mapper: (T) -> g0_2<out R>): b0_2<R> = b0_2(rx.flatMap { mapper(it).toRx() })
    fun <R> flatMap(mapper: (T) -> g0_2<out R>): b0_2<R> = l2(mapper)

    /** map */
    fun <R> A3(mapper: (T) -> R): b0_2<R> = b0_2(rx.map { mapper(it) })

    /** doOnNext */
    fun Y1(action: (T) -> Unit): b0_2<T> = b0_2(rx.doOnNext { action(it) })
    fun doOnNext(action: (T) -> Unit): b0_2<T> = Y1(action)
    /** doOnError */
    fun doOnError(action: (Throwable) -> Unit): b0_2<T> = b0_2(rx.doOnError { action(it) })
    /** doFinally */
    fun a2(action: () -> Unit): b0_2<T> = b0_2(rx.doFinally { action() })
    fun doFinally(action: () -> Unit): b0_2<T> = a2(action)
    /** publish */
    fun l4(): ConnectableObservable<T> = ConnectableObservable(rx.publish())
    fun publish(): ConnectableObservable<T> = l4()
    /** onErrorResumeNext */
    fun onErrorResumeNext(fallback: (Throwable) -> g0_2<out T>): b0_2<T> = b0_2(rx.onErrorResumeNext { fallback(it).toRx() })
    /** subscribeOn */
    fun J5(scheduler: Scheduler): b0_2<T> = b0_2(rx.subscribeOn(scheduler))
    /** observeOn */
    fun b4(scheduler: Scheduler): b0_2<T> = b0_2(rx.observeOn(scheduler))
    /** take */
    fun a6(count: Long): b0_2<T> = b0_2(rx.take(count))
    /** replay(bufferSize) then autoConnect: x4(1).i8() */
    fun x4(bufferSize: Int): b0_2<T> = b0_2(rx.replay(bufferSize).autoConnect())
    fun i8(): b0_2<T> = this
    /** toList, as one list item */
    fun Y6(): b0_2<List<T>> = b0_2(rx.toList().toObservable())
    fun v1(): b0_2<T> = this
    /** filter */
    fun h2(predicate: (T) -> Boolean): b0_2<T> = b0_2(rx.filter { predicate(it) })
    /** timeout(time, unit) */
    fun F6(time: Long, unit: TimeUnit): b0_2<T> = b0_2(rx.timeout(time, unit))
    /** takeUntil(predicate) */
    fun n6(stop: (T) -> Boolean): b0_2<T> = b0_2(rx.takeUntil { stop(it) })
    /** reduce, as an observable of the one result; L1() (Maybe.toObservable) keeps it */
    fun p4(reducer: (T, T) -> T): b0_2<T> = b0_2(rx.reduce { a, b -> reducer(a, b) }.toObservable())
    fun L1(): b0_2<T> = this

    /** concatMap */
    fun <R> M0(mapper: (T) -> g0_2<out R>): b0_2<R> = b0_2(rx.concatMap { mapper(it).toRx() })
    /** scan */
    fun b5(accumulator: (T, T) -> T): b0_2<T> = b0_2(rx.scan { a, b -> accumulator(a, b) })
    fun observeOn(scheduler: Scheduler): b0_2<T> = b4(scheduler)
    fun subscribe(onNext: (T) -> Unit): Disposable = E5(onNext)
    /** subscribe(onNext, onError, onComplete) */
    fun G5(onNext: (T) -> Unit, onError: (Throwable) -> Unit, onComplete: () -> Unit): Disposable =
        rx.subscribe({ onNext(it) }, { onError(it) }, { onComplete() })

    /** doOnError */
    fun W1(action: (Throwable) -> Unit): b0_2<T> = doOnError(action)
    /** onErrorResumeNext */
    fun g4(fallback: (Throwable) -> g0_2<out T>): b0_2<T> = onErrorResumeNext(fallback)
    fun <R> map(mapper: (T) -> R): b0_2<R> = A3(mapper)
    fun subscribeOn(scheduler: Scheduler): b0_2<T> = J5(scheduler)
    fun take(count: Long): b0_2<T> = a6(count)
    /** subscribe() */
    fun D5(): Disposable = rx.subscribe()
    /** subscribe(onNext) */
    fun E5(onNext: (T) -> Unit): Disposable = rx.subscribe { onNext(it) }
    fun E5(onNext: rp.g_2<in T>): Disposable = rx.subscribe { onNext.accept(it) }
    fun F5(onNext: rp.g_2<in T>, onError: rp.g_2<in Throwable>): Disposable =
        rx.subscribe({ onNext.accept(it) }, { onError.accept(it) })
    fun subscribe(onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable = F5(onNext, onError)
    fun subscribe(): Disposable = D5()
    /** doOnTerminate */
    fun P1(action: () -> Unit): b0_2<T> = b0_2(rx.doOnTerminate { action() })
    /** concatWith */
    fun n1(other: g0_2<out T>): b0_2<T> = b0_2(rx.concatWith(other.toRx()))
    /** delay(time, unit) */
    fun x1(time: Long, unit: TimeUnit): b0_2<T> = b0_2(rx.delay(time, unit))
    fun D1(time: Long, unit: TimeUnit): b0_2<T> = x1(time, unit)
    /** retryWhen */
    fun S4(handler: (b0_2<Throwable>) -> g0_2<*>): b0_2<T> = b0_2(rx.retryWhen { errors -> handler(b0_2(errors)).toRx() })
    /** scan(initial, accumulator) */
    fun <R : Any> a5(initial: R, accumulator: (R, T) -> R): b0_2<R> = b0_2(rx.scan(initial) { acc, item -> accumulator(acc, item) })
    /** zipWith(other, zipper) */
    fun <U : Any, R : Any> f8(other: g0_2<U>, zipper: (T, U) -> R): b0_2<R> = b0_2(rx.zipWith(other.toRx()) { a, b -> zipper(a, b) })
    /** retry(times) */
    fun N4(times: Long): b0_2<T> = b0_2(rx.retry(times))
    /** subscribe(onNext, onError) */
    fun F5(onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable = rx.subscribe({ onNext(it) }, { onError(it) })

    companion object {
        /** just */
        @JvmStatic fun <T> m3(item: T): b0_2<T> = b0_2(RxObservable.just(item))
        @JvmStatic fun <T> just(item: T): b0_2<T> = m3(item)
        /** error */
        @JvmStatic fun <T> f2(error: Throwable): b0_2<T> = b0_2(RxObservable.error(error))
        @JvmStatic fun <T> error(error: Throwable): b0_2<T> = f2(error)
        /** fromIterable */
        @JvmStatic fun <T> P2(items: Iterable<T>): b0_2<T> = b0_2(RxObservable.fromIterable(items))
        /** empty */
        @JvmStatic fun <T> e2(): b0_2<T> = b0_2(RxObservable.empty())
        @JvmStatic fun <T> fromCallable(callable: () -> T): b0_2<T> = b0_2(RxObservable.fromCallable { callable() })
        /** timer */
        @JvmStatic fun P6(delay: Long, unit: TimeUnit): b0_2<Long> = b0_2(RxObservable.timer(delay, unit))
        /** interval(period, unit) */
        @JvmStatic fun g3(period: Long, unit: TimeUnit): b0_2<Long> = b0_2(RxObservable.interval(period, unit))
        /** interval(initialDelay, period, unit) */
        @JvmStatic fun e3(initialDelay: Long, period: Long, unit: TimeUnit): b0_2<Long> = b0_2(RxObservable.interval(initialDelay, period, unit))
        /** concat(Iterable) */
        @JvmStatic fun <T> t0(sources: Iterable<g0_2<out T>>): b0_2<T> = b0_2(RxObservable.concat(sources.map { it.toRx() }))
        /** range */
        @JvmStatic fun n4(start: Int, count: Int): b0_2<Int> = b0_2(RxObservable.range(start, count))
        @JvmStatic fun <T> create(source: (d0_2<T>) -> Unit): b0_2<T> = r1(source)
        /** zip(a, b, zipper) */
        @JvmStatic fun <A : Any, B : Any, R : Any> Y7(a: g0_2<A>, b: g0_2<B>, zipper: (A, B) -> R): b0_2<R> = b0_2(RxObservable.zip(a.toRx(), b.toRx()) { x, y -> zipper(x, y) })
        /** create */
        @JvmStatic fun <T> r1(source: (d0_2<T>) -> Unit): b0_2<T> = b0_2(RxObservable.create { source(d0_2(it)) })
    }
}
