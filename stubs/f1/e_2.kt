// Stand-in for the app's renamed androidx ContextCompat (f1.e_2), handing on to androidx.core.
package f1

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object e_2 {
    @JvmStatic fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
    @JvmStatic fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)
}
