/*
 * Shows a question's summary, which gives way to the question's child content when it is clicked.
 * The inflated layout supplies both containers. bindContent renders the summary nodes, wrapped as
 * the children of one formula node, into the summary layout and renders the child nodes into the
 * children layout. It then sets the summary renderer's click handler to hide the summary and show
 * the children, so both are built up front and only their visibility changes.
 */
package app.survey

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import binding.bindView
import app.courseware.FormulaNode
import app.courseware.Node
import app.courseware.Node2
import app.util3.DisplayUtils as ScreenUtils
import app.util3.DisplayUtils
import androidx.core.content.ContextCompat
import com.ll100.leaf.R

class QuestionDetailsView(val env: RenderEnv, val summary: List<Node>, val children: List<Node2>) : RelativeLayout(env.context) {
    init {
        LayoutInflater.from(env.context).inflate(R.layout.question_content_details_view, this)

    }

    val summaryLayout: LinearLayout by bindView(R.id.detail_summary_layout)
    val childrenLayout: LinearLayout by bindView(R.id.detail_children_layout)

    private fun showChildren() {
        summaryLayout.visibility = View.GONE
        childrenLayout.visibility = View.VISIBLE
    }

    fun bindContent() {
        val formulaNode = FormulaNode().also {
            it.children = summary
        }

        // Usable width is the screen width minus 25dp, e.g. a 1080px screen at density 3 gives
        // 1080 - 75 = 1005px.
        val screenWidth = ScreenUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 25)
        val circleNo = QuestionContainerView(env)
        // The summary and children props differ only in color: the summary uses the select circle
        // color, the children the primary text color.
        val summaryProps = RenderProps(17f, 17f, screenWidth, -1, ContextCompat.getColor(context, R.color.select_circle_color))
        circleNo.render(listOf(formulaNode), summaryProps, summaryLayout, null)

        val circleNodeProps = RenderProps(17f, 17f, screenWidth, -1, ContextCompat.getColor(context, R.color.text_primary_color))
        val childRenderer = QuestionContainerView(env)
        childRenderer.render(children, circleNodeProps, childrenLayout, null)

        // The handler is set after render, and only the summary renderer gets one, so clicks on
        // the children do nothing here.
        circleNo.onItemClick = {
            showChildren()
        }
    }
}
