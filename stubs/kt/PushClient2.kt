// Stand-in for the app's Anko dimension helpers under their garbled names (kt.PushClient2,
// kt.dip, kt.toPixels; Anko is not served): dp and sp to pixels on the context's screen.
package kt

import android.content.Context

object PushClient2 {
    /** dip(Int) */
    @JvmStatic fun dpToPixels(context: Context, value: Int): Int = context.dip(value)

    /** dip(Float) */
    @JvmStatic fun toPixels(context: Context, value: Float): Int = context.toPixels(value)

    /** sp(Float) */
    @JvmStatic fun scaledToPixels(context: Context, value: Float): Int =
        (value * context.resources.displayMetrics.scaledDensity).toInt()
}

/** dip(Int) */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/** dip(Float) */
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

/** dip(Float) */
fun Context.toPixels(value: Float): Int = dip(value)
