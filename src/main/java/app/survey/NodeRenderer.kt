/*
 * Visits document nodes and collects one RelativeLayout per visited node into `views`, which a
 * single instance builds up across all its visits. A SectionGroup becomes a QuestionDetailsView. A
 * Paragraph becomes a thin divider in the line colour. A FormulaNode becomes a
 * TestPaperInputLayout whose text BlankRenderer builds from queued prefix nodes followed by the
 * node's children. The titleAdded and accessibilityAdded flags make the label text and the
 * accessibility prefix appear at most once per renderer.
 */
package app.survey

import android.view.ViewGroup
import android.widget.RelativeLayout
import app.courseware.AnnotatedText
import app.courseware.ContentBlock
import app.courseware.FormulaNode
import app.courseware.Node
import app.courseware.NodeVisitor
import app.courseware.Paragraph
import app.courseware.SectionGroup
import com.ll100.leaf.R
import androidx.core.content.ContextCompat
import kt.a0_2

class NodeRenderer(
    val props: PaperQuestion,
    val env: RenderEnv,
    val context: ActionTracker,
    val parent: Bridge?,
) : NodeVisitor() {

    override fun visit(node: SectionGroup) {
        val questionDetailsView = QuestionDetailsView(env, summary = node.summary, children = node.children)
        questionDetailsView.bindContent()
        views.add(questionDetailsView)
    }

    override fun visit(node: Paragraph) {
        val spaceView = RelativeLayout(env.context)
        spaceView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, a0_2.h(env.context, 1)).apply {
            // The margins are given in raw pixels and are not converted from dp.
            setMargins(0, 30, 0, 30)
        }
        spaceView.setBackgroundColor(ContextCompat.getColor(env.context, R.color.line_primary_color))
        views.add(spaceView)
    }

    override fun visit(node: FormulaNode) {
        val questionLayout = TestPaperInputLayout(env, props, context, parent)
        val renderer = BlankRenderer(env, props.copy(), context, questionLayout.textView, null, hashMapOf(), hashMapOf())

        val displayLabel = props.displayLabel
        val children = node.children
        if (displayLabel != null) {
            val i = AnnotatedText()
            // Only the first FormulaNode gets the label content. Later ones still queue an
            // AnnotatedText, but it is empty.
            if (!titleAdded) {
                i.contentChildren.add(ContentBlock().apply {
                    content = displayLabel
                })
                titleAdded = true
            }
            pendingChildren.add(i)
        }
        // An inline question that needs manual checking gets a muted prefix, and this is repeated
        // for every FormulaNode visited.
        if (props.isInline && props.question.manualCheck) {
            val i = AnnotatedText()
            i.contentChildren.add(ContentBlock().apply {
                content = "[批改] "
            })
            i.style.add("tp-text-muted")
            pendingChildren.add(i)
        }
        if (props.question.contentAccessibility != null && accessibilityAdded == false) {
            val accessibilityPrefixText = AccessibilityPrefixText(env, textView = questionLayout.textView, builder = renderer.output, props = props)
            accessibilityAdded = true
            pendingChildren.add(accessibilityPrefixText)
        }

        // Queued prefixes come before the node's own children. The queue is cleared so they are
        // not repeated for the next FormulaNode.
        val pending = pendingChildren + children
        pendingChildren.clear()

        // The tracker's node list and index are updated before each accept, so during a visit they
        // describe the node being rendered.
        context.nodes = pending
        pending.forEachIndexed { index, node ->
            context.index = index
            node.accept(renderer)
        }

        questionLayout.updateContent(renderer.output, renderer.blankStates)
        views.add(questionLayout)
    }

    /**
     * These fields carry state between visits and are never reset by this class.
     */
    var titleAdded = false
    var accessibilityAdded = false
    val views = mutableListOf<RelativeLayout>()
    var pendingChildren = mutableListOf<Node>()
}
