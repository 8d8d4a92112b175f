// Stand-in for the app's renamed RxJavaPlugins (lq.a_2), handing on to RxJava 3.
package lq

import io.reactivex.rxjava3.plugins.RxJavaPlugins

object a_2 {
    /** setErrorHandler */
    @JvmStatic fun k0(handler: (Throwable) -> Unit) = RxJavaPlugins.setErrorHandler { handler(it) }
}
