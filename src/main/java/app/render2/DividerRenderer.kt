/*
 * Renders a node as a full-width bar 1 dp high, coloured from the merged props, with a bottom
 * margin scaled from the default props. It has no children, scores or extras: prepareChildren only
 * records showTesting, and updateScores does nothing. Restyling through applyBase repaints the bar
 * from the merged override colour, or from the warning colour while the state is highlight.
 */
package app.render2

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.courseware.Node2
import app.courseware.PlaybackInfo
import app.survey.ParentProps
import app.survey.RenderEnv
import app.survey.RenderOverrides
import app.survey.RenderProps
import com.ll100.leaf.R
import androidx.core.content.ContextCompat
import java.math.BigDecimal
import kt.PushClient2

/**
 * Draws a full-width, 1 dp-high line in the text colour, followed by a bottom margin.
 */
class DividerRenderer(override var path: String, val node: Node2, val basic: RenderOverrides) : BaseNodeRenderer() {
    /**
     * Exists only after render; views and applyBase read it, so render must come first or lateinit
     * access throws.
     */
    lateinit var view: RelativeLayout
    lateinit var env: RenderEnv
    override var parentProps: ParentProps? = null
    var state: String? = null
    override var stateMap: LinkedHashMap<String, List<String>> = LinkedHashMap()
    override val extras: LinkedHashMap<PlaybackInfo, NodeEntry> = LinkedHashMap()
    /**
     * Spacing factor: baseSize scaled to 40 px with alpha 1 gives a 24 px margin.
     */
    val scale: Float = 0.6F

    fun mergeDefaultProps(defaultRenderProps: RenderProps): RenderProps {
        val nodeProps = defaultRenderProps.copy()
        nodeProps.classNames.addAll(node.style)
        basic.applyToProps(nodeProps)
        return nodeProps
    }

    override val views: List<View>
        get() = listOf(view)

    override fun render(env: RenderEnv, defaultProps: RenderProps, container: ViewGroup, parentProps: ParentProps?) {
        this.parentProps = parentProps
        view = RelativeLayout(env.context)
        this.env = env

        val nodeProps = mergeDefaultProps(defaultProps)

        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PushClient2.dpToPixels(env.context, 1))
        // The margin uses defaultProps rather than the merged props, so basic does not change the
        // spacing.
        params.setMargins(0, 0, 0, (PushClient2.scaledToPixels(env.context, defaultProps.baseSize) * scale * defaultProps.alpha).toInt());
        view.layoutParams = params

        view.setBackgroundColor(nodeProps.textColor)
        container.addView(view)
    }


    override fun updateScores(scores: Map<String, BigDecimal>) {}

    override fun updateState(path: String, state: String) {
        // Only an exact path match applies, since there are no children to pass it to.
        if (path != this.path) return

        this.state = state
        applied = false
    }

    /**
     * No children are built, and the context is not kept.
     */
    override fun prepareChildren(context: ScopeStack, showTesting: Boolean) {
        this.showTesting = showTesting
    }



    override fun applyBase(overrides: RenderOverrides) {
        val calculatedOverrides = overrides.copy()
        styleOverrides?.copyOverridesTo(calculatedOverrides)

        // Highlight takes precedence over any override colour. Otherwise textColor must be set
        // after merging, or !! throws NullPointerException.
        if (state == "highlight") {
            view.setBackgroundColor(ContextCompat.getColor(env.context, R.color.color_warning))
        } else {
            view.setBackgroundColor(calculatedOverrides.textColor!!)
        }
    }
}
