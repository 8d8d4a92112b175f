package app.util3

import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import jp.b0_2

import mp.a_2

import nq.b_2

object CountdownTimers {

    // Ticks every 100 ms, mapping each tick to the remaining seconds
    fun countdownObservable(seconds: Double): b0_2<Double> {
        // Tick n yields seconds - n/10. Starting from 10 seconds, tick 25 gives 7.5 and tick 100
        // gives 0.0, the first value that passes it <= 0.0.
        return b0_2.g3(100, TimeUnit.MILLISECONDS)
            .A3 { tenths -> (seconds - tenths / 10.0) }
            .n6 { it <= 0.0 }
            .J5(b_2.d())
            .b4(a_2.b())
    }

    fun countdownSecondsObservable(seconds: Int): b0_2<Double> {
        return countdownObservable(seconds.toDouble())
    }

    fun isCancellation(error: Throwable): Boolean {
        return error is CancellationException
    }

    @Throws(Exception::class)
    fun <T> justOrDefer(value: T?, action: Callable<b0_2<T>>): b0_2<T> {
        // action runs only when value is null, and whatever it throws reaches the caller.
        return value?.let { b0_2.m3(it) } ?: action.call()
    }

    /**
     * toInt truncates toward zero. From 5.5, count 0 gives 5 and count 5 gives 0.
     */
    fun timerObservable(duration: Double, intervalMs: Long = 1000): b0_2<Int> {
        return b0_2.e3(0, intervalMs, TimeUnit.MILLISECONDS)
            .A3 { count -> (duration - count).toInt() }
            .n6 { it <= 0 }
            .J5(b_2.d())
            .b4(a_2.b())
    }

}
