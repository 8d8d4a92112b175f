// Stand-in for the app's renamed RxAndroid AndroidSchedulers (mp.a_2), handing on to RxAndroid 3.
package mp

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler

object a_2 {
    /** mainThread */
    @JvmStatic fun b(): Scheduler = AndroidSchedulers.mainThread()
    @JvmStatic fun mainThread(): Scheduler = b()
}
