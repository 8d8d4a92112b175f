// Stand-in for the app's renamed androidx PackageInfoCompat (g1.c_2), handing on to androidx.core.
package g1

import android.content.pm.PackageInfo
import androidx.core.content.pm.PackageInfoCompat

object c_2 {
    /** getLongVersionCode */
    @JvmStatic fun c(info: PackageInfo): Long = PackageInfoCompat.getLongVersionCode(info)
}
