/*
 * Displays a question suite as a collapsible section. bindQuestionSuite passes each content node
 * to a RenderVisitor and renders each child it collects into contentLayout with the shared env and
 * props. It then makes the title row toggle the ExpandableLayout.
 */
package app.survey

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import binding.bindView
import app.courseware.Suite
import app.render2.RenderVisitor
import com.ll100.leaf.R
import net.cachapa.expandablelayout.ExpandableLayout

class QuestionSuiteView(val env: RenderEnv, val props: PaperQuestion) : LinearLayout(env.context) {
    init {
        LayoutInflater.from(env.context).inflate(R.layout.question_suite_view, this)
    }

    val titleLayout: LinearLayout by bindView(R.id.question_suite_title_layout)
    val contentLayout: LinearLayout by bindView(R.id.question_suite_content_layout)
    val expandableLayout: ExpandableLayout by bindView(R.id.expandable_layout)
    val arrowImage: TextView by bindView(R.id.question_suite_arrow_image)
    val dividerView: View by bindView(R.id.divider_view)

    /**
     * Toggles the section and swaps the arrow text to match: down when collapsed, up when
     * expanded.
     */
    private fun onTitleClick(view: View) {
        if (expandableLayout.isExpanded) {
            expandableLayout.collapse()
            arrowImage.setText(context.getString(R.string.ic_arrow_down))
        } else {
            expandableLayout.expand()
            arrowImage.setText(context.getString(R.string.ic_arrow_up))
        }
    }

    fun bindQuestionSuite(questionSuite: Suite) {
        // A null argument is passed to RenderVisitor here, and rendering uses only its collected
        // children.
        val renderer = RenderVisitor(null)
        for (node in questionSuite.formattedContent) {
            node.accept(renderer)
        }
        for (l in renderer.children) {
            l.render(env, props, contentLayout)
        }

        // The click listener is attached only once binding has finished, so the title cannot be
        // toggled before then.
        titleLayout.setOnClickListener { onTitleClick(it) }
    }
}
