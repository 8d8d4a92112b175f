// Stand-in for the app's renamed Timber (yt.b_2), handing on to Timber.
package yt

import timber.log.Timber

object b_2 {
    /** e: an error with its cause */
    @JvmStatic fun g(error: Throwable, message: String) = Timber.e(error, message)

    /** w: a warning with its cause */
    @JvmStatic fun z(error: Throwable, message: String) = Timber.w(error, message)
}
