// Stand-in for the app's renamed androidx ViewCompat (g2.d2_2), handing on to androidx.core.
package g2

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object d2_2 {
    /** setOnApplyWindowInsetsListener */
    @JvmStatic fun l2(view: View, listener: (View, WindowInsetsCompat) -> WindowInsetsCompat) =
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets -> listener(v, insets) }
}
