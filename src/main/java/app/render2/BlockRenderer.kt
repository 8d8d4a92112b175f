/*
 * Renders a composite node as a vertical LinearLayout of child renderers, or as one text view when
 * testing text is shown. prepareChildren must run before render: it builds the children through a
 * RenderVisitor and merges their state maps into this one. render gives each child the merged
 * props, minus block centring and with alpha reset. State, score and style updates travel down the
 * tree, and each one clears applied so the next applyStyles call restyles.
 */
package app.render2

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.courseware.CompositeNode
import app.courseware.PlaybackInfo
import app.survey.ParentProps
import app.survey.RenderEnv
import app.survey.RenderOverrides
import app.survey.RenderProps
import com.ll100.leaf.R
import androidx.core.content.ContextCompat
import java.math.BigDecimal
import kt.PushClient2

class BlockRenderer(override var path: String, val node: CompositeNode, val basic: RenderOverrides) : BaseNodeRenderer() {
    /**
     * Keys gathered from the children in prepareChildren; updateScores uses them to decide whether
     * a score update concerns this subtree.
     */
    override var stateMap: LinkedHashMap<String, List<String>> = LinkedHashMap()
    var children: MutableList<ElementLayouts> = mutableListOf()
    lateinit var view: LinearLayout
    lateinit var env: RenderEnv
    lateinit var nodeProps: RenderProps
    var context: ScopeStack = ScopeStack()
    var state: String? = null
    val scale: Float = 0.9F
    override var parentProps: ParentProps? = null

    // The last child gets no bottom spacing
    private fun resetLastChildSpacing(index: Int, it: BlockRenderer, renderOverrides: RenderOverrides) {
        // Only the index equal to the block's last child position gets alpha 0; render multiplies
        // alpha into the bottom margin, so the spacing becomes zero.
        if (index == it.node.children.size - 1) {
            renderOverrides.alpha = 0F
        }
    }

    override val views: List<View>
        get() = if (textView != null) listOf(textView!!) else listOf(view)


    /**
     * Rebuilt on each access: this node's playback info, if present, maps to an entry holding
     * tokens collected by visiting the node, then each child's extras are merged in, later keys
     * overwriting earlier ones.
     */
    override val extras: LinkedHashMap<PlaybackInfo, NodeEntry>
            get() = linkedMapOf<PlaybackInfo, NodeEntry>().also { map -> 
                if (node.extra != null) {
                    val tokenCollector = TokenCollector()
                    node.accept(tokenCollector)
                    map.put(node.extra!!, NodeEntry(path, node, tokenCollector.tokens))
                }
                for (child in children) {
                    map.putAll(child.extras)
                }
            }

    fun toBlockProps(nodeProps: RenderProps): RenderProps {
        val childrenProps = nodeProps.copy()
        // Children do not inherit block centring, and their alpha is reset to 1 so they use full
        // spacing.
        childrenProps.classNames = (nodeProps.classNames - BaseNodeRenderer.CENTER_BLOCK_STYLE).toMutableList()
        childrenProps.alpha = 1F
        return childrenProps
    }

    fun mergeDefaultProps(defaultRenderProps: RenderProps): RenderProps {
        val nodeProps = defaultRenderProps.copy()
        // Node styles are appended after the defaults, then basic is applied to the copy, leaving
        // defaultRenderProps unchanged.
        nodeProps.classNames.addAll(node.style)
        basic.applyToProps(nodeProps)
        return nodeProps
    }

    override fun render(env: RenderEnv, defaultProps: RenderProps, container: ViewGroup, parentProps: ParentProps?) {
        this.parentProps = parentProps
        this.env = env

        nodeProps = mergeDefaultProps(defaultProps)
        val testingText = getTestingText(node)
        if (testingText != null) {
            renderText(env, testingText, node, nodeProps)
            container.addView(textView)
        } else {
            view = LinearLayout(env.context)
            view.orientation = LinearLayout.VERTICAL

            val childrenProps = toBlockProps(nodeProps)

            // Example: baseSize scaled to 40 px with alpha 1 gives a margin of 40 × 0.9 = 36 px;
            // alpha 0 gives 0.
            val baseMargin = PushClient2.scaledToPixels(env.context, nodeProps.baseSize) * scale * nodeProps.alpha
            val params = createLayoutParams(nodeProps)
            params.setMargins(0, 0, 0, baseMargin.toInt())
            view.layoutParams = params

            for (child in children) {
                child.render(env, childrenProps, view)
            }
            container.addView(view)
        }
    }

    override fun updateScores(scores: Map<String, BigDecimal>) {
        // Only scores whose keys appear in stateMap mark this block stale; the text-view fallback
        // has no rendered children to forward to.
        if (stateMap.keys.intersect(scores.keys).isNotEmpty()) {
            applied = false
            if (textView == null) {
                for (child in children) {
                    child.updateScores(scores)
                }
            }
        }
    }

    override fun updateState(path: String, state: String) {
        // Paths act as prefixes: a path equal to this block's sets its own state, and a longer
        // path starting with it is passed on to the children.
        if (!path.startsWith(this.path)) return

        applied = false
        if (path == this.path) {
            this.state = state
            changed = true
        } else {
            for (child in children) {
                child.updateState(path, state)
            }
        }
    }

    override fun prepareChildren(context: ScopeStack, showTesting: Boolean) {
        val visitor = RenderVisitor(path, context, showTesting)
        for ((index, it) in node.children.withIndex()) {
            // The configurer is replaced before each child is visited, so each lambda captures
            // that child's index.
            visitor.configurer = {
                resetLastChildSpacing(index, this, it)
            }
            it.accept(visitor)
        }

        this.showTesting = showTesting
        this.context = context
        this.children = visitor.children
        // Child state maps are merged in order; a duplicate key keeps the later child's value.
        for (it in children) {
            stateMap.putAll(it.stateMap)
        }
    }

    override fun applyBase(overrides: RenderOverrides) {
        val calculatedOverrides = overrides.copy()
        // This renderer's stored overrides are laid over a copy of the incoming ones, so the
        // caller's object is not changed.
        styleOverrides?.copyOverridesTo(calculatedOverrides)

        // Highlight replaces the text colour.
        if (state == "highlight") {
            calculatedOverrides.textColor = ContextCompat.getColor(env.context, R.color.color_warning)
        }

        if (textView != null) {
            // If the merged overrides carry no colour, the text view falls back to the node's
            // colour.
            textView!!.setTextColor(calculatedOverrides.textColor ?: nodeProps.textColor)
        } else {
            for (child in children) {
                // changed still holds its value here, because applyStyles clears it only after
                // applyBase, so a state change forces every child to restyle.
                child.applyStyles(calculatedOverrides, changed)
            }
        }
    }
}
