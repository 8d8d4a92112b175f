/*
 * Wraps a click handler so the button is unclickable while it runs.
 */
package app.util2

import android.view.View
import android.widget.ImageButton

fun ImageButton.setDebouncedClickListener(onClick: () -> Unit) {
    setOnClickListener { view -> debounceClick(this, onClick, view) }
}

private fun debounceClick(button: ImageButton, function: () -> Unit, view: View) {
    // The handler runs synchronously; if it throws, clickability stays false.
    button.isClickable = false
    function()
    button.isClickable = true
}
