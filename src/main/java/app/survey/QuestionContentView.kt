/*
 * Vertical container that renders a question's content or solution into child views and forwards
 * events and lifecycle calls to its input children. bind and bindSolution hand each node to a
 * NodeRenderer with a fresh ActionTracker and add the views it collects. dispatchEvent, reset and
 * finish loop over the direct children and act only on those that are TestPaperInputLayout.
 */
package app.survey

import android.widget.LinearLayout
import app.util3.DisplayUtils

class QuestionContentView(val env: RenderEnv, val bridge: Bridge?) : LinearLayout(env.context) {
    lateinit var props: PaperQuestion
    /**
     * Set only by bind; bindSolution leaves it unchanged.
     */
    var entryId: Long? = null

    init {
        orientation = LinearLayout.VERTICAL
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.setMargins(DisplayUtils.dpToPx(context, 10), 0, DisplayUtils.dpToPx(context, 10), 0)
        layoutParams = params
    }

    fun dispatchEvent(event: AttachmentSource) {
        // Only direct children are checked, so an input layout nested inside another view does not
        // get the event.
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is TestPaperInputLayout) {
                view.onEvent(event)
            }
        }
    }

    fun bind(props: PaperQuestion, entryId: Long?) {
        this.entryId = entryId
        val tracker = ActionTracker()
        val question = props.question
        val renderer = NodeRenderer(props, env, tracker, bridge)
        for (node in question.formattedContent) {
            node.accept(renderer)
        }
        // Views are appended after any existing children, so calling bind and then bindSolution
        // shows the content followed by the solution.
        for (l in renderer.views) {
            addView(l)
        }
    }

    fun reset() {
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is TestPaperInputLayout) {
                view.scheduleInputGroups()
            }
        }
    }

    fun finish() {
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is TestPaperInputLayout) {
                view.scheduleAnswerRefresh()
            }
        }
    }

    fun bindSolution(props: PaperQuestion) {
        val tracker = ActionTracker()
        val question = props.question
        val renderer = NodeRenderer(props, env, tracker, bridge)
        // Throws when the question has no formatted solution.
        for (node in question.formattedSolution!!) {
            node.accept(renderer)
        }
        for (l in renderer.views) {
            addView(l)
        }
    }
}
