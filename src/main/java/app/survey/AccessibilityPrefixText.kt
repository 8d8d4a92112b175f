/*
 * Builds a three-character prefix whose first character, the asterisk, shows a tinted
 * accessibility icon and also carries a ReadAloudSpan. The span is given builder.length at call
 * time, so it records where the prefix starts if it is appended next.
 */
package app.survey

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import app.courseware.RichTextNode
import app.ui.DrawableSpan
import com.ll100.leaf.R
import androidx.core.content.ContextCompat

// Prefix with the accessibility icon and a read-aloud span
class AccessibilityPrefixText(
    val env: RenderEnv,
    val textView: StyledTextView,
    val builder: SpannableStringBuilder,
    val props: PaperQuestion
) : RichTextNode() {
    override fun buildSpannableString(): SpannableString {
        val string = "*  "
        val spannableString = SpannableString(string)

        // 挂载无障碍图标
        val drawable = ContextCompat.getDrawable(env.context, R.drawable.ic_accessibility)
        // The drawable is asserted non-null and then tinted. Its bounds are its intrinsic size, so
        // the icon draws at its natural width and height.
        val d = BlankRenderer.tintDrawable(drawable!!, env.context)
        d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)

        // Both spans cover only index 0. The two trailing spaces stay plain text and act as
        // spacing after the icon.
        spannableString.setSpan(DrawableSpan(d), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ReadAloudSpan(builder.length, textView, builder, props, env), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return spannableString
    }
}
