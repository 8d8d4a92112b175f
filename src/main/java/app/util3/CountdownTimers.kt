/*
 * Turns a starting time into Rx countdown streams that tick on the io scheduler and deliver on the
 * Android main thread, so subscribers can update views directly. Small helpers wrap an already
 * known value and recognise cancellation errors.
 */
package app.util3

import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import io.reactivex.rxjava3.core.Observable

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import io.reactivex.rxjava3.schedulers.Schedulers

object CountdownTimers {

    // Ticks every 100 ms, mapping each tick to the remaining seconds
    fun countdownObservable(seconds: Double): Observable<Double> {
        // Tick n yields seconds minus n/10, so 1.5 gives 1.5, 1.4 and onward down to 0.0 at tick
        // 15. takeUntil emits that last value before completing.
        return Observable.interval(100, TimeUnit.MILLISECONDS)
            .map { tenths -> (seconds - tenths / 10.0) }
            .takeUntil { it <= 0.0 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun countdownSecondsObservable(seconds: Int): Observable<Double> {
        return countdownObservable(seconds.toDouble())
    }

    fun isCancellation(error: Throwable): Boolean {
        return error is CancellationException
    }

    @Throws(Exception::class)
    fun <T> justOrDefer(value: T?, action: Callable<Observable<T>>): Observable<T> {
        // The action runs at once, not on subscription, and anything it throws reaches the caller.
        return value?.let { Observable.just(it) } ?: action.call()
    }

    fun timerObservable(duration: Double, intervalMs: Long = 1000): Observable<Int> {
        // The first value comes immediately and toInt truncates, so 2.5 emits 2, 1, 0 and then
        // completes.
        return Observable.interval(0, intervalMs, TimeUnit.MILLISECONDS)
            .map { count -> (duration - count).toInt() }
            .takeUntil { it <= 0 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
