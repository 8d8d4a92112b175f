// Stand-in for the renamed RxAndroid 2 AndroidSchedulers (io.reactivex.a.b.a_2), handing on to
// RxAndroid 3.
package io.reactivex.a.b

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler

object a_2 {
    /** mainThread */
    fun a(): Scheduler = AndroidSchedulers.mainThread()
}
