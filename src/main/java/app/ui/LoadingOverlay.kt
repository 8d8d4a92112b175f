/*
 * Shows a tinted layer during loading and tints the status bar to match, restoring the given color
 * when loading ends.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.ll100.leaf.common.BaseActivity

class LoadingOverlay(context: Context) : FrameLayout(context) {
  init {
    this.setBackgroundColor(Color.parseColor("#1FFFFF00"))
    clearFocus()
    // Starts hidden until setLoading(true).
    visibility = View.GONE
    bringToFront()
  }

  /**
   * originalColor is what the status bar returns to when loading is set to false.
   */
  fun setLoading(loading: Boolean, activity: BaseActivity, originalColor: Int) {
    this.visibility = if (loading) {
      View.VISIBLE
    } else {
      View.GONE
    }

    if (loading) {
      activity.applyStatusBarColor(Color.parseColor("#1FFFFF00"))
    } else {
      activity.updateStatusBarColor(originalColor)
    }
  }
}
