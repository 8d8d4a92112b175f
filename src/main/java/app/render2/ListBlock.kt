/*
 * Renders a list container as a vertical LinearLayout that holds one ListItem per child node,
 * numbered from 1 and tagged "ol" or "ul" depending on which constructor built it. prepareChildren
 * must run before render and before any score update, because it builds the items and copies their
 * stateMap entries up, and updateScores uses those entries as its filter. Scores, state changes
 * and base style overrides flow down from here to the items, while extras are gathered upward into
 * one ordered map.
 */
package app.render2

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.courseware.ContainerNode
import app.courseware.ContentNode
import app.courseware.PlaybackInfo
import app.courseware.VisitableElement
import app.survey.ParentProps
import app.survey.RenderEnv
import app.survey.RenderOverrides
import app.survey.RenderProps
import com.ll100.leaf.R
import androidx.core.content.ContextCompat
import java.math.BigDecimal
import kt.toPixels

class ListBlock : BaseNodeRenderer {
  override var path: String
  var node: ContainerNode
  var basic: RenderOverrides
  var listType: String
  var items = mutableListOf<ListItem>()
  /**
   * Fraction of the scaled base size used as the list's bottom margin; each ListItem uses its own,
   * smaller fraction between items.
   */
  val marginScale = 0.6f

  override val views: List<View>
    get() = listOf(view)
  lateinit var view: LinearLayout
  /**
   * Keys are copied from the items' stateMaps in prepareChildren; updateScores reacts only to
   * scores whose keys appear here.
   */
  override var stateMap: LinkedHashMap<String, List<String>> = linkedMapOf()
  override var parentProps: ParentProps? = null
  lateinit var env: RenderEnv
  var state: String? = null

  override fun render(env: RenderEnv, default: RenderProps, container: ViewGroup, parentProps: ParentProps?) {
    this.parentProps = parentProps
    this.env = env
    val nodeProps = buildStyledProps(default)
    val testingText = getTestingText(node)
    // When testing text exists, the list is drawn as that text alone and no item is rendered.
    if (testingText != null) {
      renderText(env, testingText, node, nodeProps)
      container.addView(textView)
      return
    }
    view = LinearLayout(env.context)
    view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT).apply {
      // Bottom margin is the base size in pixels times 0.6 times alpha, e.g. 40 px × 0.6 × 1 = 24
      // px; an alpha of 0 removes it.
      setMargins(0, 0, 0, (env.context.toPixels(nodeProps.baseSize) * marginScale * nodeProps.alpha).toInt())
    }
    view.orientation = LinearLayout.VERTICAL

    // Each item gets its own props from buildItemProps, so the block's centering class and its
    // alpha do not pass down.
    items.forEach { it.render(env, buildItemProps(nodeProps), view) }
    container.addView(view)
  }

  override fun updateScores(scores: Map<String, BigDecimal>) {
    if (stateMap.keys.intersect(scores.keys).isNotEmpty()) {
      applied = false
      items.forEach { it.updateScores(scores) }
    }
  }

  override fun updateState(path: String, state: String) {
    // Item paths extend this path, so a prefix match decides whether the change belongs to this
    // subtree: for path "a", an update to "a" sets this block's state, while one to "a/1/" is
    // forwarded to the items.
    if (path.startsWith(this.path)) {
      applied = false
      if (path == this.path) {
        this.state = state
        changed = true
      } else {
        items.forEach { it.updateState(path, state) }
      }
    }
  }

  fun buildItemProps(nodeProps: RenderProps): RenderProps {
    // minus returns a new list without the center class, and alpha resets to 1 so the items'
    // spacing starts unscaled.
    return nodeProps.copy().apply {
      classNames = nodeProps.classNames
        .minus(BaseNodeRenderer.CENTER_BLOCK_STYLE)
        .toMutableList()
      alpha = 1f
    }
  }

  fun buildStyledProps(default: RenderProps): RenderProps {
    return default.copy().apply {
      classNames.addAll(node.style)
      basic.applyToProps(this)
    }
  }

  override val extras: LinkedHashMap<PlaybackInfo, NodeEntry>
    get() {
    val result = linkedMapOf<PlaybackInfo, NodeEntry>()
    if (node.extra != null) {
      val collector = TokenCollector()
      node.accept(collector)
      // The block's own entry goes in first, then the items' entries in item order; a repeated key
      // keeps its first position but takes the later value.
      result[node.extra!!] = NodeEntry(path, node, collector.tokens)
    }
    items.forEach { result.putAll(it.extras) }
    return result
  }


  override fun applyBase(base: RenderOverrides) {
    val baseOverrides = base.copy()
    styleOverrides?.copyOverridesTo(baseOverrides)
    // Highlight recolors textColor on a copy, leaving the parent's base unchanged.
    if (state == "highlight") baseOverrides.apply { textColor = ContextCompat.getColor(env.context, R.color.color_warning) }
    // The changed flag set by updateState travels with the overrides to every item.
    items.forEach { it.applyStyles(baseOverrides, changed) }
  }

  override fun prepareChildren(ctx: ScopeStack, showTesting: Boolean) {
    // Reassigning items rebuilds the list on each call instead of appending to it.
    items = mutableListOf()
    node.children.withIndex().forEach { (index, child) ->
      val nodeOverrides = RenderOverrides()
      // Only the last item's overrides set alpha to 0; ListItem multiplies its bottom margin by
      // the props' alpha, so the list can end without a trailing gap.
      if (index == node.children.size - 1) {
        nodeOverrides.alpha = 0.0f
      }

      // For index 2 the item path is path + "/2/", while the number passed in is 1-based, here 3.
      val listItem = ListItem(path + "/" + index + "/", child, index + 1, listType, nodeOverrides)
      listItem.prepareChildren(ctx, showTesting)
      items.add(listItem)
    }
    items.forEach {
      stateMap.putAll(it.stateMap)
    }
    this.showTesting = showTesting
  }

  constructor(path: String, node: VisitableElement, basic: RenderOverrides) : super() {
    this.path = path
    this.node = node
    this.listType = "ol"
    this.basic = basic
  }

  constructor(path: String, node: ContentNode, basic: RenderOverrides) : super() {
    this.path = path
    this.node = node
    this.listType = "ul"
    this.basic = basic
  }
}
