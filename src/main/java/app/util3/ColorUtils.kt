/*
 * themeColor resolves colorPrimary with resolveRefs true, following references to the final colour
 * held in value.data.
 */
package app.util3

import android.content.Context
import android.util.TypedValue

object ColorUtils {
    /**
     * The primary colour of the context's theme (the student's or the teacher's).
     */
    fun themeColor(context: Context): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true)
        return value.data
    }
}
