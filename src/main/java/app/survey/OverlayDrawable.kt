/*
 * A bitmap drawable that draws only its overlay, when one is set, and never its own bitmap.
 */
package app.survey

import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

class OverlayDrawable : BitmapDrawable() {
    var overlay: Drawable? = null
    override fun draw(canvas: Canvas) {
        if (overlay != null) {
            overlay!!.draw(canvas)
        }
    }
}
