// Stand-in for the app's Anko dimension helpers under their garbled names (kt.PushClient2,
// kt.dip, kt.toPixels; Anko is not served): dp and sp to pixels on the context's screen; and
// kt.descendants, androidx core-ktx's descendants of a view.
package kt

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

object PushClient2 {
    /** dip(Int) */
    @JvmStatic fun dip(context: Context, value: Int): Int = context.dip(value)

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

/** View.descendants */
fun View.descendants(): Sequence<View> = (this as? ViewGroup)?.descendants ?: emptySequence()
