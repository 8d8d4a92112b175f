/*
 * Draws a span's text normally and places a small filled dot under the centre of each character.
 * The span reports the width of the whole text as its size.
 */
package app.survey

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.core.content.ContextCompat
import com.ll100.leaf.R

class DotUnderlineSpan(val env: RenderEnv) : ReplacementSpan() {
    var dotPaint = Paint()
    var textWidth = -1
    val bounds = RectF()

    init {
        dotPaint.isAntiAlias = true;
    }

    /**
     * Keeps a running x that is advanced by each character's measured width before its dot is
     * drawn, so the dot lands at the character's centre. For example, with x = 0 and a 20px
     * character, sx becomes 20 and the dot of radius 4 is drawn at 10 on the bottom line. The text
     * itself is drawn once, after all the dots.
     */
    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        var sx = x;
        for (i in start until end) {
            val character = text.subSequence(i, i + 1);
            val charWidth = paint.measureText(character.toString())

            sx += charWidth
            val sy = bottom.toFloat()

            bounds.set(sx, top.toFloat(), sx, bottom.toFloat())

            paint.color = ContextCompat.getColor(env.context, R.color.text_primary_color)
            paint.style = Paint.Style.FILL

            canvas.drawCircle(sx - charWidth / 2, sy, 4f, dotPaint)
        }
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
    }

    /**
     * The measured width is also stored in textWidth.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        textWidth = paint.measureText(text, start, end).toInt()
        return textWidth
    }
}
