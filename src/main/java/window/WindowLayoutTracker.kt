/*
 * Registers and unregisters layout listeners for an activity by delegating to a tracker object.
 * Registration passes the executor, the consumer and the controller's result for that activity,
 * and unregistering hands the same consumer back to the tracker.
 */
package window

import a9.g0_2
import a9.i0_2
import android.app.Activity
import app.flow.a_2
import f2.e_2
import java.util.concurrent.Executor
import z8.f_2

@f_2
class WindowLayoutTracker private constructor(
    private val controller: g0_2, private val layoutTracker: a_2
) {
    constructor(controller: g0_2) : this(controller, a_2())

    fun registerLayoutListener(
        activity: Activity,
        executor: Executor,
        consumer: e_2<List<i0_2>>
    ) {
        layoutTracker.a(
            executor, consumer, controller.g(activity)
        )
    }

    fun unregisterLayoutListener(consumer: e_2<List<i0_2>>) {
        layoutTracker.b(consumer)
    }
}
