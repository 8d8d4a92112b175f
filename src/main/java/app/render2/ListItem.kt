/*
 * Renders one list entry through a ListElementView, passing it the list type, the 1-based number
 * and the child layouts built in prepareChildren. Those layouts come from one RenderVisitor2 per
 * child node, and their stateMap entries are merged into this item's so that updateScores can
 * filter incoming scores. As in ListBlock, state updates are routed by path prefix, and base
 * overrides are copied, then passed to the children with the changed flag.
 */
package app.render2

import android.view.View
import android.view.ViewGroup
import app.courseware.GroupNode
import app.courseware.PlaybackInfo
import app.survey.ListElementView
import app.survey.ParentProps
import app.survey.RenderEnv
import app.survey.RenderOverrides
import app.survey.RenderProps
import com.ll100.leaf.R
import androidx.core.content.ContextCompat
import java.math.BigDecimal
import kt.toPixels

class ListItem(override var path: String, val node: GroupNode, val index: Int, val listType: String, var basic: RenderOverrides) : BaseNodeRenderer() {
  var children = mutableListOf<ElementLayouts>()
  /**
   * Scale for this item's bottom margin, smaller than the list block's 0.6.
   */
  var marginScale = 0.4f
  override val views: List<View>
    get() = listOf(view)
  lateinit var env: RenderEnv
  lateinit var view: ListElementView
  var state: String? = null
  override var parentProps: ParentProps? = null
  override var stateMap: LinkedHashMap<String, List<String>> = linkedMapOf()

  override fun render(env: RenderEnv, default: RenderProps, container: ViewGroup, parentProps: ParentProps?) {
    this.parentProps = parentProps
    // The view is created before the testing check, so it exists even when testing text takes its
    // place in the container.
    this.view = ListElementView(env)

    this.env = env
    val nodeProps = buildStyledProps(default)
    val testingText = getTestingText(node)
    if (testingText != null) {
      renderText(env, testingText, node, nodeProps)
      container.addView(textView)
      return
    }
    view.layoutParams = createLayoutParams(nodeProps).apply {
      // With a 40 px base size the margin is 40 × 0.4 × alpha: 16 px for alpha 1, and 0 when alpha
      // is 0.
      setMargins(0, 0, 0, (env.context.toPixels(nodeProps.baseSize) * marginScale * nodeProps.alpha).toInt())
    }
    val itemProps = buildItemProps(nodeProps)
    view.render(listType, index, children, itemProps)
    container.addView(view)
  }

  override fun updateScores(scores: Map<String, BigDecimal>) {
    if (stateMap.keys.intersect(scores.keys).isNotEmpty()) {
      applied = false
      children.forEach { it.updateScores(scores) }
    }
  }

  override fun updateState(path: String, state: String) {
    // Child paths append the index and "/", so for item path "a/0/" a child's path is "a/0//1/";
    // the prefix test sends any such path to the children.
    if (path.startsWith(this.path)) {
      applied = false
      if (path == this.path) {
        this.state = state
        changed = true
      } else {
        children.forEach { it.updateState(path, state) }
      }
    }
  }

  fun buildItemProps(nodeProps: RenderProps): RenderProps {
    // Children get a fresh class list without centering and start again from alpha 1.
    return nodeProps.copy().apply {
      classNames = nodeProps.classNames
        .minus(BaseNodeRenderer.CENTER_BLOCK_STYLE)
        .toMutableList()
      alpha = 1f
    }
  }

  fun buildStyledProps(nodeProps: RenderProps): RenderProps {
    return nodeProps.copy().apply {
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
      result[node.extra!!] = NodeEntry(path, node, collector.tokens)
    }
    children.forEach { result.putAll(it.extras) }
    return result
  }

  override fun applyBase(base: RenderOverrides) {
    val baseOverrides = base.copy()
    styleOverrides?.copyOverridesTo(baseOverrides)
    // The warning color goes only onto the local copy, so the base passed in keeps its own
    // textColor.
    if (state == "highlight") baseOverrides.apply { textColor = ContextCompat.getColor(env.context, R.color.color_warning) }
    children.forEach { it.applyStyles(baseOverrides, changed) }
  }

  override fun prepareChildren(ctx: ScopeStack, showTesting: Boolean) {
    // Each child node gets its own visitor whose configurer adjusts alpha: 0.8 becomes 0.4 for a
    // middle child, the last child's becomes 0, and a null alpha on any other child stays null.
    node.children.withIndex().forEach { (index, child) ->
      val visitor = RenderVisitor2(path + "/" + index + "/", ctx, showTesting).apply {
        // the last child gets no spacing, the others half of their own
        configurer = {
          if (index == node.children.size - 1) it.alpha = 0.0f
          else if (it.alpha != null) it.alpha = 0.5f * it.alpha!!
        }
      }
      child.accept(visitor)
      // One child node can yield several layouts, all appended in child order.
      children += visitor.children
    }
    this.showTesting = showTesting
    children.forEach {
      // Descendant stateMap are merged here so that the check in applyScores sees them.
      stateMap.putAll(it.stateMap)
    }
  }
}
