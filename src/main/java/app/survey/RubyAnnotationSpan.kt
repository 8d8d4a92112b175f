/*
 * Draws a run of base text with a smaller ruby string above it. getSize records both widths and
 * draw uses them to center the ruby, so getSize must run before draw, as layout does for
 * replacement spans.
 */
package app.survey

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import android.widget.TextView

class RubyAnnotationSpan constructor(val env: RenderEnv, val ruby: String, val textView: TextView) : ReplacementSpan() {

    var width = 0
    var rubyWidth = 0

    var paint = Paint()

    init {
        paint.style = Paint.Style.FILL
        paint.color = textView.currentTextColor
        paint.isAntiAlias = true

    }


    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {

        rubyWidth = this@RubyAnnotationSpan.paint.measureText(ruby).toInt()

        // The returned width is the base text alone, so a wider ruby adds no horizontal space.
        width = paint.measureText(text, start, end).toInt()
        return  width
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {

        // The ruby uses half the base text size and is drawn 8 pixels below the line top. For
        // example, base width 40 and ruby width 20 place it at x + 10.
        this@RubyAnnotationSpan.paint.textSize = paint.textSize / 2

        // Ruby text is centered above the base text
        canvas.drawText(ruby, (width - rubyWidth) / 2 + x, top.toFloat() + 8, this@RubyAnnotationSpan.paint)

        canvas.drawText(text, start, end, x, y.toFloat(), paint)


        textView.invalidate()
    }

}
