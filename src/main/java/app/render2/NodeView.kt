/*
 * Renders one parent courseware item into a single StyledTextView and redraws it as playback state
 * and token scores arrive. The container render builds props, creates the view, draws once with
 * empty state and attaches it; prepareChildren indexes tokens into stateMap and fills extras.
 * updateState and updateScores only record changes, and applyBase redraws using what they
 * recorded, so the view must exist before applyBase runs.
 */
package app.render2

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.courseware.ParentItem
import app.courseware.PlaybackInfo
import app.survey.ClickListener
import app.survey.NodeCursor
import app.survey.ParentProps
import app.survey.RenderEnv
import app.survey.RenderOverrides
import app.survey.RenderProps
import app.survey.SpannableRenderer
import app.survey.StyledTextView
import kt.PushClient2
import com.ll100.leaf.R
import java.math.BigDecimal

class NodeView(path: String, val node: ParentItem, val basic: RenderOverrides) : BaseNodeRenderer() {
    /**
     * Bottom margin is this fraction of the base size in pixels times alpha; e.g. 20 px and alpha
     * 1 give 0.6 × 20 = 12 px, truncated by toInt.
     */
    val marginRatio = 0.6f

    lateinit var env: RenderEnv
    lateinit var nodeProps: RenderProps
    lateinit var nodeTextView: StyledTextView
    var listener: ClickListener? = null
    var state: String? = null
    var extraStates: MutableMap<PlaybackInfo, String> = HashMap()
    var scores: LinkedHashMap<String, BigDecimal> = LinkedHashMap()

    override var path = path
    override var parentProps: ParentProps? = null
    override var stateMap: LinkedHashMap<String, List<String>> = LinkedHashMap()
    /**
     * Extra key to its entry, filled by collectEntries with the item's own extra and those of its
     * descendants.
     */
    override var extras: LinkedHashMap<PlaybackInfo, NodeEntry> = LinkedHashMap()

    override val views: List<View>
        get() {
            return listOf(nodeTextView)
        }

    fun mergeProps(nodeProps: RenderProps, overrides: RenderOverrides): RenderProps {
        val props = nodeProps.copy()
        props.classNames.clear()
        overrides.applyToProps(props)
        return props
    }

    /**
     * Adds the node's style classes to a copy of the defaults, then applies the basic overrides
     * last.
     */
    fun buildProps(defaultProps: RenderProps): RenderProps {
        val props = defaultProps.copy()
        props.classNames.addAll(node.style)
        basic.applyToProps(props)
        return props
    }

    fun collectEntries() {
        if (node.extra != null) {
            val collector = TokenCollector()
            node.accept(collector)
            extras[node.extra!!] = NodeEntry(path, node, collector.tokens)
        }

        val extraCollector = ExtraNodeCollector()
        extraCollector.collect(node.children)
        // Paths are numbered by discovery order: with path "p/", the first descendant extra gets
        // "p/0/", the second "p/1/", while the item's own extra keeps "p/". updateState matches
        // these strings exactly.
        for ((index, key) in extraCollector.entries.keys.withIndex()) {
            val item = extraCollector.entries[key]!!

            val tokenCollector = TokenCollector()
            item.accept(tokenCollector)

            extras[key] = NodeEntry(path + "${index}/", item, tokenCollector.tokens)
        }
    }

    /**
     * nodeProps, env and nodeTextView must already be set, so bind has to run first.
     */
    fun render(extraStates: Map<PlaybackInfo, String>, tokenScores: Map<String, BigDecimal>, overrides: RenderOverrides) {
        // The cursor shares the children list and its index is moved before each child is visited,
        // so the renderer can tell which item it is on.
        val cursor = NodeCursor()
        cursor.nodes = node.children
        val props = mergeProps(nodeProps, overrides)
        // applyBase sets textColor to the warning colour for "highlight".
        nodeTextView.setTextColor(props.textColor)
        val renderer = SpannableRenderer(props, env, nodeTextView, cursor, listener, extraStates, tokenScores)
        val items = node.children
        for (i in items.indices) {
            cursor.index = i
            val item = items[i]
            item.accept(renderer)
        }

        val testingText = getTestingText(node)
        if (testingText != null) {
            nodeTextView.text = testingText
        } else {
            nodeTextView.text = renderer.output
        }

        if (node.extra != null) {
            // listener is read at click time, so one assigned after rendering is still used.
            nodeTextView.setOnClickListener {
                listener?.onLinkClick(node.extra)
            }
        }
    }

    override fun render(env: RenderEnv, defaultProps: RenderProps, container: ViewGroup, parentProps: ParentProps?) {
        this.parentProps = parentProps
        this.env = env
        this.nodeProps = buildProps(defaultProps)

        // env and nodeProps are assigned first because the view constructor and the inner render
        // read them.
        nodeTextView = StyledTextView(env, nodeProps)
        val params = createLayoutParams(nodeProps)
        params.setMargins(0, 0, 0, (marginRatio * PushClient2.toPixels(env.context, nodeProps.baseSize) * nodeProps.alpha).toInt())
        nodeTextView.layoutParams = params

        if (nodeProps.classNames.contains(BaseNodeRenderer.CENTER_TEXT_STYLE)) {
            nodeTextView.gravity = Gravity.CENTER_HORIZONTAL
        } else {
            nodeTextView.gravity = Gravity.LEFT
        }

        // First draw with no extra states, no scores and empty overrides, before the view is
        // attached.
        render(HashMap(), HashMap(), RenderOverrides())

        container.addView(nodeTextView)
    }

    /**
     * Keeps only scores whose token uid is in stateMap, which prepareChildren fills, so every update
     * before that is ignored. Earlier scores are kept unless overwritten.
     */
    override fun updateScores(scores: Map<String, BigDecimal>) {
        // E.g. stateMap keys {u1, u2} and incoming {u2, u3} store only u2; an update with no known
        // uid returns before touching applied.
        var tokens = this.stateMap.keys.intersect(scores.keys)
        if (tokens.isEmpty()) {
            return
        }
        applied = false

        val newScores = LinkedHashMap<String, BigDecimal>()
        for ((k, v) in scores) {
            if (tokens.contains(k)) {
                newScores[k] = v
            }
        }
        this.scores.putAll(newScores)
    }

    override fun updateState(path: String, state: String) {
        if (!path.startsWith(this.path)) {
            return
        }
        applied = false

        if (path == this.path) {
            this.state = state
            changed = true
        } else {
            // The map is rebuilt, so earlier extra states are dropped: only entries whose path
            // equals the given one get the state, and a path matching no entry leaves it empty.
            extraStates = HashMap()
            for ((key, item) in extras) {
                if (item.path == path) {
                    extraStates[key] = state
                }
            }
        }
    }

    override fun prepareChildren(ctx: ScopeStack, showTesting: Boolean) {
        this.showTesting = showTesting
        val visitor = TokenCollector()
        visitor.collect(node.children)

        // Rebuilt on every call; a uid seen twice keeps the texts of its last token.
        stateMap = LinkedHashMap()
        for (item in visitor.tokens) {
            stateMap[item.uid] = item.texts
        }

        collectEntries()
    }

    override fun applyBase(base: RenderOverrides) {
        val styles = base.copy()
        val nodeStyles = styleOverrides
        if (nodeStyles != null) {
            nodeStyles.copyOverridesTo(styles)
        }

        // Only the exact string "highlight" changes colour; other states leave the text colour to
        // the overrides.
        if (state == "highlight") {
            styles.textColor = ContextCompat.getColor(env.context, R.color.color_warning)
        }

        render(extraStates, scores, styles)

        nodeTextView.invalidate()
    }
}
