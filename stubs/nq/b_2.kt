// Stand-in for the app's renamed RxJava Schedulers (nq.b_2), handing on to RxJava 3.
package nq

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

object b_2 {
    /** computation */
    @JvmStatic fun a(): Scheduler = Schedulers.computation()
    /** io */
    @JvmStatic fun d(): Scheduler = Schedulers.io()
}
