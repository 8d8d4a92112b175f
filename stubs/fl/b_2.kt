// Stand-in for a renamed device check (fl.b_2): whether this is a Huawei device, whose push
// service needs the AGConnect configuration.
package fl

import android.os.Build

object b_2 {
    @JvmStatic fun a(): Boolean = Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)
}
