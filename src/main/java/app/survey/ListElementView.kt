/*
 * Row for a list item, inflated from view_li_element into itself. A "ul" list shows a bullet
 * image; any other type shows the number text instead. Each ElementLayouts renders into the
 * content container with a copy of the props. Its views are then moved into that container in
 * order.
 */
package app.survey

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.render2.ElementLayouts
import com.ll100.leaf.R

class ListElementView(val env: RenderEnv): LinearLayout(env.context) {
  /**
   * These getters call findViewById on every access instead of caching the result.
   */
  val numberTextView: TextView
    get() {
      return findViewById(R.id.item_no_text)
    }
  val itemImage: ImageView
    get() {
      return findViewById(R.id.item_circle)
    }
  val contentContainer: LinearLayout
    get() {
      return findViewById(R.id.content_container)
    }
  val positionSection: RelativeLayout
    get() {
      return findViewById(R.id.position_section)
    }

  init {
    LayoutInflater.from(context).inflate(R.layout.view_li_element, this)
  }

  fun render(listType: String, index: Int, renders: List<ElementLayouts>, props: RenderProps) {
    val childProps = props.copy()

    if (listType == "ul") {
      itemImage.visibility = View.VISIBLE
      numberTextView.visibility = View.GONE
    } else {
      itemImage.visibility = View.GONE
      numberTextView.visibility = View.VISIBLE
      // For example, index 3 shows "3.". The number is printed as given, with no offset added.
      numberTextView.text = "${index}."
    }

    numberTextView.setTextColor(props.textColor)

    for (it in renders) {
      it.render(env, childProps, contentContainer)

      // Each child is detached from any current parent first, since Android's addView throws when
      // the child already has a parent.
      it.views.forEach { child ->
        if (child.parent != null) {
          (child.parent as ViewGroup).removeView(child)
        }
        contentContainer.addView(child)
      }
    }
  }
}
