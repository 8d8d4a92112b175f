/*
 * Provides the shared state and helpers for node renderers: a style pass that runs once until
 * invalidated, a text fallback used when testing text is shown, and layout params chosen from
 * class names. updateOverrides stores new overrides and clears applied, so the next applyStyles
 * call runs the subclass's applyBase even without force. After that pass, applyStyles sets applied
 * and clears changed. renderText builds the StyledTextView that subclasses add to their container
 * and recolour later.
 */
package app.render2

import android.view.Gravity
import android.widget.LinearLayout
import app.courseware.Annotation
import app.courseware.Node2
import app.survey.RenderEnv
import app.survey.RenderOverrides
import app.survey.RenderProps
import app.survey.StyledTextView

abstract class BaseNodeRenderer : ElementLayouts {
    var textView: StyledTextView? = null
    var styleOverrides: RenderOverrides? = RenderOverrides()
    var changed: Boolean = false
    var applied: Boolean = false
    var showTesting: Boolean = false

    companion object {
        val CENTER_TEXT_STYLE = "tp-text-center"
        val CENTER_BLOCK_STYLE = "tp-block-center"
    }

    /**
     * Returns the text only when showTesting is on and the node carries testing text; null tells
     * subclasses to render the normal view instead.
     */
    fun getTestingText(node: Node2): String? {
        if (node.extra?.testing != null && showTesting) {
            return (node.extra?.testing)!!
        }

        return null
    }

    override fun applyStyles(overrides: RenderOverrides, force: Boolean) {
        // Styles are applied only once unless forced
        if (force || !applied) {
            applyBase(overrides)
            applied = true
            changed = false
        }
    }

    /**
     * A block with the centre class wraps its content and is centred horizontally; any other block
     * fills the parent's width and aligns left.
     */
    fun createLayoutParams(props: RenderProps): LinearLayout.LayoutParams {
        if (props.classNames.contains(CENTER_BLOCK_STYLE)) {
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER_HORIZONTAL
            return params
        } else {
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.LEFT
            return params
        }
    }

    abstract fun applyBase(overrides: RenderOverrides)

    fun renderText(env: RenderEnv, testingText: String, node: Annotation,  nodeProps: RenderProps) {
        textView = StyledTextView(env, nodeProps)
        textView?.setTextColor(nodeProps.textColor)
        textView?.setTextSize(nodeProps.scale)
        textView?.setText(testingText)

        // Centring is checked against both the node's own styles and the class names it inherits.
        if ((node.style + nodeProps.classNames).contains(CENTER_TEXT_STYLE)) {
            textView?.gravity = Gravity.CENTER_HORIZONTAL
        } else {
            textView?.gravity = Gravity.LEFT
        }
    }

    override fun updateOverrides(overrides: RenderOverrides) {
        // Equal overrides leave applied and changed alone, so no restyle is triggered.
        if (overrides == styleOverrides) return

        styleOverrides = overrides
        applied = false
        changed = true
    }
}
