/*
 * Draws an image span whose bottom sits on the text baseline, raised by verticalOffset, while
 * reporting line metrics that center the image on the text. getSize sets the line height; draw
 * places the image within it.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan

class BaselineImageSpan(drawable: Drawable, val verticalOffset: Float) :
  ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE) {
  override fun draw(
    canvas: Canvas, text: CharSequence?, start: Int, end: Int,
    x: Float, top: Int, y: Int, bottom: Int, paint: Paint
  ) {
    val drawable = getDrawable()
    canvas.save()
    // Translating by baseline y minus bounds.bottom puts the image's bottom edge on the baseline;
    // a positive verticalOffset lifts it further.
    val transY = y - drawable.bounds.bottom - verticalOffset
    canvas.translate(x, transY.toFloat())
    drawable.draw(canvas)
    canvas.restore()
  }

  override fun getSize(
    paint: Paint, text: CharSequence?, start: Int, end: Int,
    fontMetricsInt: Paint.FontMetricsInt?
  ): Int {
    val rect = drawable.bounds
    if (fontMetricsInt != null) {
      val fmPaint = paint.fontMetricsInt
      val drHeight = rect.bottom - rect.top
      // Centers the image on the font's middle, with ascent negative: ascent -40, descent 10 and
      // height 30 give top -15-15=-30 and bottom 0.
      val top = (fmPaint.descent + fmPaint.ascent) / 2 - drHeight / 2
      val bottom = drHeight + top
      fontMetricsInt.ascent = top
      fontMetricsInt.top = top
      fontMetricsInt.descent = bottom
      fontMetricsInt.bottom = bottom
    }
    // The width is taken as bounds.right, so bounds are expected to start at zero.
    return rect.right
  }
}
