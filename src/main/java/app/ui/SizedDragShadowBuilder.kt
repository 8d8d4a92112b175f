/*
 * Keeps the default shadow size but moves the touch point to (width, height), so the fields set a
 * position, not the shadow size.
 */
package app.ui

import android.graphics.Point
import android.view.View

class SizedDragShadowBuilder(var width: Int, var height: Int, view: View) :
    View.DragShadowBuilder(view) {
  override fun onProvideShadowMetrics(outShadowSize: Point?, outShadowTouchPoint: Point?) {
    super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
    outShadowTouchPoint?.let {
      it.set(width, height)
    }
  }
}
