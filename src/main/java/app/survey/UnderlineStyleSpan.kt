/*
 * Gives text a colored underline of thickness 4 by calling TextPaint's setUnderlineText(int,
 * float) through reflection.
 */
package app.survey

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

class UnderlineStyleSpan(val color: Int) : CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(tp: TextPaint) {
        try {
            val underlineTextMethod = TextPaint::class.java.getMethod("setUnderlineText", Int::class.javaPrimitiveType, Float::class.javaPrimitiveType!!)
            underlineTextMethod.invoke(tp, color, 4.0f)
        } catch (e: Exception) {
            tp.isUnderlineText = true
        }
    }
}
