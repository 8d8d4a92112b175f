/*
 * Canvas drawing helpers: one draws a drawable centered on a point, the other draws a cropper
 * overlay for a quad. The overlay draws an outline circle at each corner, adds an enlarged filled
 * circle with a repositioned shader under the selected corner, then draws each edge with the same
 * outline paint.
 */
package app.util2

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import cropper.Corner
import geometry.Quad

fun Canvas.drawCentered(x: Float, y: Float, drawable: Drawable) {
    // A mutated copy from the constant state keeps setBounds off the shared drawable; with no
    // constant state nothing is drawn.
    val drawableCopy = drawable.constantState?.newDrawable()?.mutate()
    drawableCopy?.setBounds(
        (x - drawable.intrinsicWidth / 2f).toInt(),
        (y - drawable.intrinsicHeight / 2f).toInt(),
        (x + drawable.intrinsicWidth / 2f).toInt(),
        (y + drawable.intrinsicHeight / 2f).toInt()
    )
    drawableCopy?.draw(this)
}

fun Canvas.drawCropper(quad: Quad, radius: Float, cropperLinesAndCornersStyles: Paint, cropperSelectedCornerFillStyles: Paint, selectedCorner: Corner?, imagePreviewBounds: RectF, scale: Float, selectedRadiusScale: Float, shaderScale: Float) {
    // Builds the fill shader's matrix for one corner: scale, shift by the preview's top-left, then
    // scale by shaderScale about the corner.
    fun getLocalMatrix(center: PointF) = Matrix().apply {
        postScale(scale, scale, scale / center.x, scale / center.y)
        postTranslate(imagePreviewBounds.left, imagePreviewBounds.top)
        postScale(shaderScale, shaderScale, center.x, center.y)
    }

    for ((corner, position) in quad.corners) {
        // Shadows the parameter so the enlargement applies only to this corner.
        var radius = radius

        if (corner == selectedCorner) {
            radius *= selectedRadiusScale
            cropperSelectedCornerFillStyles.shader.setLocalMatrix(getLocalMatrix(position))
            drawCircle(position.x, position.y, radius, cropperSelectedCornerFillStyles)
        }

        // Drawn after the fill so the outline stays on top; the selected corner uses the enlarged
        // radius.
        drawCircle(position.x, position.y, radius, cropperLinesAndCornersStyles)
    }
    for (edge in quad.edges) {
        drawLine(edge.start.x, edge.start.y, edge.end.x, edge.end.y, cropperLinesAndCornersStyles)
    }
}
