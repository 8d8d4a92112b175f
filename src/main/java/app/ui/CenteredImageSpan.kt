/*
 * getSize stretches the line's metrics and draw shifts the canvas, both around the same centre.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An image in the text, centred on the line's text rather than standing on its baseline.
 */
class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {
  override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
    val rect = drawable.bounds
    if (fm != null) {
      val fmPaint = paint.fontMetricsInt
      // ascent is negative, so the centre lies above the baseline: ascent -30 and descent 10 give
      // -10; a 60-pixel image then widens the line to ascent -40, descent 20.
      val centre = (fmPaint.descent + fmPaint.ascent) / 2
      // The line grows to hold an image taller than the text.
      fm.ascent = Math.min(fmPaint.ascent, centre - rect.height() / 2)
      fm.descent = Math.max(fmPaint.descent, centre + rect.height() / 2)
      fm.top = fm.ascent
      fm.bottom = fm.descent
    }
    return rect.right
  }

  override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
    val fmPaint = paint.fontMetricsInt
    canvas.save()
    // With y 100, ascent -30, descent 10 and a 40-pixel image, the top is drawn at 100 - 10 - 20 =
    // 70.
    canvas.translate(x, (y + (fmPaint.descent + fmPaint.ascent) / 2 - drawable.bounds.height() / 2).toFloat())
    drawable.draw(canvas)
    canvas.restore()
  }
}
