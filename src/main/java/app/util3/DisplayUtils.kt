/*
 * Reads the context's display metrics on every call to turn dp and sp into pixels and to report
 * the screen's size. findOptimalSize takes no context and is plain arithmetic on the sizes it is
 * given.
 */
package app.util3

import android.content.Context
import android.util.TypedValue

/**
 * Sizes on the screen of a context: dp and sp in pixels, the screen's width, and the size that
 * fits a row of equal cells.
 */
object DisplayUtils {
    fun dpToPx(context: Context, dp: Int): Int = dpToPx(context, dp.toFloat())

    fun dpToPx(context: Context, dp: Float): Int =
        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics))

    fun spToPx(context: Context, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * The cell size, between min and max, with which the most cells fill total with spacing
     * between them; a size that overshoots max by less than tolerance (a fraction) still counts.
     * Falls back to min when no count fits.
     */
    fun findOptimalSize(min: Float, max: Float, total: Float, spacing: Float, tolerance: Float): Float {
        // Starts from the most cells of width min that fit, since n cells need n*min +
        // (n-1)*spacing <= total; never fewer than 1. Example: total 100, spacing 10 and min 20
        // give 110/30, so 3 cells.
        var count = Math.max(1, ((total + spacing) / (min + spacing)).toInt())
        while (count > 0) {
            val size = (total - spacing * (count - 1)) / count
            // Fewer cells means wider cells, so the first size accepted has the most cells. With
            // max 25 and tolerance 0.1 the limit is 27.5, so 3 cells of (100-20)/3 = 26.67 pass.
            if (size >= min && size <= max * (1 + tolerance)) return size
            count -= 1
        }
        // Reached only when even a single cell spanning all of total is under min or over the
        // tolerated max.
        return min
    }
}
