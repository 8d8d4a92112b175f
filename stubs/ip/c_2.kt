// Stand-in for the renamed NSFW image check (ip.c_2; io.github.devzwy:nsfw is not served). The
// app never calls its check; setting up only records that it was asked.
package ip

import android.content.Context

object c_2 {
    private var debugLog = false
    private var context: Context? = null

    /** openDebugLog */
    @JvmStatic fun o() {
        debugLog = true
    }

    /** initHelper */
    @JvmStatic fun l(context: Context, modelPath: String?, useGpu: Boolean) {
        this.context = context.applicationContext
    }
}
