/*
 * Rich text node that dispatches itself to a visitor; by default it builds an empty
 * SpannableString and reports no leading punctuation.
 */
package app.courseware

import android.text.SpannableString

open class RichTextNode : Node() {
    override fun accept(visitor: NodeVisitor) {
        visitor.visit(this)
    }

    open fun buildSpannableString(): SpannableString {
        return SpannableString("")
    }

    override fun startWithPunctuation(): Boolean {
        return false
    }
}
