/*
 * A text span that turns on the OpenType "halt" font feature for the text it covers, and applies
 * it when the text is drawn.
 */
package app.survey

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

class HalfWidthSpan: CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.setFontFeatureSettings("halt")
    }
}
