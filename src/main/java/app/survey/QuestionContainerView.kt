/*
 * A vertical LinearLayout that shows rendered question content and highlights it for a matching
 * entry. render() runs a RenderVisitor over the nodes and keeps the resulting ElementLayouts. It
 * lets each one render into this view, wires its views' clicks to onItemClick, then attaches this
 * view to the given container. onEvent restyles the kept renders, so it only affects views
 * produced by an earlier render() call. addRenders is a separate path that adds views of layouts
 * rendered elsewhere.
 */
package app.survey

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.courseware.Node2
import app.render2.ElementLayouts
import app.render2.RenderVisitor
import com.ll100.leaf.R
import kt.dip

class QuestionContainerView(val env: RenderEnv) : LinearLayout(env.context) {
    var entryId: Long? = null
    var onItemClick: (() -> Unit)? = null
    var renders: List<ElementLayouts> = mutableListOf()

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            // Margins are in dip: 10 on the left, right and bottom, none on top.
            setMargins(context.dip(10), 0, context.dip(10), context.dip(10))
        }
    }

    fun onEvent(event: PageEvent) {
        if (event !is EntryEvent) {
            return
        }
        val listener = RenderOverrides()
        val entryIdItem = event.entryId
        // The warning colour is used only when this view has an entry id and the event names the
        // same one. Otherwise a default override set is applied, which clears an earlier
        // highlight.
        if (this.entryId !== null && entryIdItem == this.entryId) {
            listener.textColor = ContextCompat.getColor(env.context, R.color.color_warning)
        }

        renders.forEach { renderItem: ElementLayouts ->
            renderItem.applyStyles(listener, true)
            renderItem.updateOverrides(RenderOverrides())
        }
    }

    fun addRenders(renders: List<ElementLayouts>) {

        renders.forEach { renderItem ->
            renderItem.views
                .forEach {
                    val layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply { setMargins(0, 10, 0, 10) }

                    // Existing layout params are kept. These margins are raw pixels, unlike the
                    // dip margins in init.
                    if (it.layoutParams == null) {
                        it.layoutParams = layoutParams
                    }
                    it.setOnClickListener { v -> onContainerClick(v) }
                    addView(it)
                }
        }
    }

    fun render(
        formattedContent: List<Node2>,
        props: RenderProps,
        container: ViewGroup,
        entryId: Long?,
    ) {
        this.entryId = entryId
        // The visitor collects one ElementLayouts per top-level element into its children.
        val renderVisitor = RenderVisitor(null)

        formattedContent.forEach { node2 -> node2.accept(renderVisitor) }

        renders = renderVisitor.children
        renders
            .forEach { renderItem ->
                renderItem.render(
                    env,
                    props,
                    this@QuestionContainerView
                )

                renderItem.views.forEach {
                    it.setOnClickListener { onRenderClick(it) }
                }

            }
        // This view is added to the container, so render must run only once per instance. Android
        // rejects adding a view that already has a parent.
        container.addView(this@QuestionContainerView)
    }

    /**
     * Both click paths only forward to onItemClick and do nothing while it is unset.
     */
    private fun onRenderClick(v: View?) {
        if (onItemClick != null) {
            onItemClick?.invoke()
        }
    }

    private fun onContainerClick(view: View?) {
        if (onItemClick != null) {
            onItemClick?.invoke()
        }
    }
}
