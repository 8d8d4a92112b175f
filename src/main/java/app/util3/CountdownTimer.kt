/*
 * Gives implementing classes a once-per-second callback on the Android main thread. The
 * implementer owns the subscription and counter fields: resetAndStartSpentTimer stores an RxJava
 * interval in timerSubscription, and disposeTimer cancels it.
 */
package app.util3

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

interface CountdownTimer {

  var timerSubscription: Disposable?
  var spentSeconds: Long?

  fun onTimerContinue()

  fun disposeTimer() {
    timerSubscription?.dispose()
  }

  // Ticks every second; with a non-zero startSeconds the timer stops and calls onFinish once it runs out
  fun resetAndStartSpentTimer(startSeconds: Int = 0, onFinish: (() -> Unit)? = null) {
    timerSubscription = Observable
      .interval(1, TimeUnit.SECONDS)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        {
          spentSeconds = it
          // With startSeconds 3, tick values 0, 1 and 2 call onTimerContinue, and value 3 disposes
          // the timer and calls onFinish. Zero means the timer counts with no end.
          if (startSeconds != 0) {
            if ((startSeconds-it) > 0) {
              onTimerContinue()
            } else {
              disposeTimer()
              onFinish?.invoke()
            }
          } else {
            onTimerContinue()
          }
        },
        {}
      )
  }
}
