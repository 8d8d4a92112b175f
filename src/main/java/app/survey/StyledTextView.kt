/*
 * A text view preset from render props with colour, size in sp, a bundled font, no extra font
 * padding and extra line spacing.
 */
package app.survey

import android.text.method.LinkMovementMethod
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import app.util3.TypefaceCache

class StyledTextView(val env: RenderEnv, val props: RenderProps) : androidx.appcompat.widget.AppCompatTextView(env.context) {

    init {
        setTextColor(props.textColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, props.scale)
        includeFontPadding = false
        typeface = TypefaceCache.loadTypeface("fonts/Noto-Sans-SC-Regular.otf", env.context)
        // ClickableSpans such as ReadAloudSpan only receive taps when this movement method is set.
        movementMethod = LinkMovementMethod.getInstance()
        setLineSpacing(13F, 1.2F)
    }
}
