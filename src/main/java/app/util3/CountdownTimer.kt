package app.util3

import jp.b0_2
import mp.a_2
import op.c_2
import java.util.concurrent.TimeUnit

interface CountdownTimer {

  var timerSubscription: c_2?
  var spentSeconds: Long?

  fun onTimerContinue()

  fun disposeTimer() {
    timerSubscription?.dispose()
  }

  // Ticks every second; with a non-zero startSeconds the timer stops and calls onFinish once it runs out
  fun resetAndStartSpentTimer(startSeconds: Int = 0, onFinish: (() -> Unit)? = null) {
    timerSubscription = b0_2
      .g3(1, TimeUnit.SECONDS)
      .b4(a_2.b())
      .F5(
        {
          // Updated before the check, so spentSeconds holds the finishing tick too.
          spentSeconds = it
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
