/*
 * A horizontal-bar ProgressDialog whose maximum is 100, so progress values are percentages.
 */
package widget

import android.app.ProgressDialog
import android.content.Context

/**
 * A progress bar dialog from 0 to 100, for downloads.
 */
class ProgressDialog2(context: Context) : ProgressDialog(context) {
    init {
        setProgressStyle(STYLE_HORIZONTAL)
        max = 100
    }
}
