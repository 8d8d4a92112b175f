// Stand-in for the app's renamed Anko dimension helpers (kt.a0_2; Anko is not served): dp to
// pixels and back on the context's screen.
package kt

import android.content.Context

object a0_2 {
    /** dip(Int) */
    @JvmStatic fun h(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

    /** dip(Float) */
    @JvmStatic fun g(context: Context, value: Float): Int = (value * context.resources.displayMetrics.density).toInt()

    /** px2dip */
    @JvmStatic fun n(context: Context, px: Int): Float = px.toFloat() / context.resources.displayMetrics.density
}
