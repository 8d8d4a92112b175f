/*
 * Vertical container that turns a list of annotations into child views. One RenderVisitor walks
 * every node in order. The collected children are then rendered into this layout with the shared
 * env and props.
 */
package app.survey

import android.widget.LinearLayout
import app.courseware.Annotation
import app.courseware.Node2
import app.render2.RenderVisitor

class ItemContainerView(val env: RenderEnv) : LinearLayout(env.context) {
  var onItemClick: (() -> Unit)? = null

  init {
    orientation = LinearLayout.VERTICAL
    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
  }

  companion object {
    fun clearLastSpacing(idx: Int, content: List<Annotation>, basic: RenderOverrides) {
      // The overrides are hidden only for the last node. For example, with 3 nodes only idx 2 gets
      // alpha 0.
      if (idx == content.size - 1) {
        basic.alpha = 0f
      }
    }
  }

  fun render(formattedContent: List<Annotation>, props: RenderProps) {
    val renderVisitor = RenderVisitor(null)
    // The configurer is replaced before each accept. Whatever it receives during that node's visit
    // therefore sees that node's index.
    formattedContent.forEachIndexed { index, node ->
      renderVisitor.configurer = { overrides: RenderOverrides ->
        clearLastSpacing(index, formattedContent, overrides)
      }

      node.accept(renderVisitor)
    }

    renderVisitor.children.forEach { child ->
      child.render(env, props, this)
    }
  }
}
