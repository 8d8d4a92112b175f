/*
 * Reads the activity's window size; the width and height helpers both derive from the same bounds.
 */
package app.util2

import android.graphics.Rect
import android.os.Build
import androidx.appcompat.app.AppCompatActivity

fun AppCompatActivity.getWindowBounds(): Rect {
    // API 30 and later use the current window metrics; earlier releases use the default display's
    // size, with origin at 0,0.
    if (Build.VERSION.SDK_INT >= 30) return windowManager.currentWindowMetrics.bounds
    @Suppress("DEPRECATION") return Rect(0, 0, windowManager.defaultDisplay.width, windowManager.defaultDisplay.height)
}

fun AppCompatActivity.getWindowWidth(): Int {
    return getWindowBounds().width()
}

fun AppCompatActivity.getWindowHeight(): Int {
    return getWindowBounds().height()
}

fun AppCompatActivity.refreshWindowSize() {
}
