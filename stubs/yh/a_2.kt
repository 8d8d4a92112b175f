// Stand-in for Huawei's renamed AGConnectServicesConfig (yh.a_2; Huawei's SDK is not served): the
// app's AGConnect settings, overlaid from a JSON stream.
package yh

import android.content.Context

class a_2 private constructor() {
    var overlay: String? = null
        private set

    /** overlayWith */
    fun i(stream: b_2) {
        // Keeps the raw text, whereas Huawei's overlayWith parses it as settings JSON.
        overlay = stream.b(stream.context)?.bufferedReader()?.use { it.readText() }
    }

    companion object {
        /** fromContext */
        @JvmStatic fun f(context: Context): a_2 = a_2()
    }
}
