/*
 * Renders a list of rich-text options as tappable labels in a flow layout and reports the tapped
 * option's plain value through onSelect. setup clears earlier labels first, so each call replaces
 * the shown set. Every label is a StyledTextView whose text comes from its own SpannableRenderer.
 */
package app.survey

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import binding.bindView
import app.courseware.AnnotatedText
import app.courseware.ContentBlock
import app.courseware.RichTextBlock
import kt.dip
import app.util3.DisplayUtils
import com.ll100.leaf.R
import com.nex3z.flowlayout.FlowLayout

class OptionSelectView(val env: RenderEnv) : RelativeLayout(env.context) {
    val flowLayout: FlowLayout by bindView(R.id.flow_layout)

    /**
     * While null, tapping a label does nothing.
     */
    var onSelect: ((option: String) -> Unit)? = null

    init {
        LayoutInflater.from(env.context).inflate(R.layout.question_option_select_view, this)
    }

    fun setup(options: List<RichTextBlock>) {
        flowLayout.removeAllViews()

        // One props object, sized to the full screen width, is shared by every label built in this
        // call.
        val props = RenderProps(17f, 17f, DisplayUtils.getScreenWidth(env.context), -1, ContextCompat.getColor(env.context, R.color.default_background_color))

        for (option in options) {
            val view = StyledTextView(env, props).apply {
                // Each option gets its own renderer, whose output becomes that label's text.
                val renderer = SpannableRenderer(props, env, this, NodeCursor(), null, HashMap(), HashMap())

                // Options without formatted content are wrapped in an AnnotatedText holding one
                // ContentBlock with the plain value, so both cases go through the same renderer.
                if (option.formattedContent.isEmpty()) {
                    AnnotatedText().apply {
                        contentChildren.add(ContentBlock().apply {
                            content = option.value
                        })
                    }.accept(renderer)
                } else {
                    for (node in option.formattedContent) {
                        node.accept(renderer)
                    }
                }

                setText(renderer.output)

                setBackgroundResource(R.drawable.label_bg)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setPadding(
                    this@OptionSelectView.context.dip(12f),
                    this@OptionSelectView.context.dip(6f),
                    this@OptionSelectView.context.dip(12f),
                    this@OptionSelectView.context.dip(6f)
                )
                setTextColor(ContextCompat.getColor(env.context, R.color.text_primary_color))
                setOnClickListener {
                    // Reports option.value even when the label shows formatted content.
                    onSelect?.invoke(option.value)
                }

                val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // These margins are raw pixels, unlike the padding above, which is converted with
                // dip.
                layoutParams.setMargins(10, 0, 10, 0)
                setLayoutParams(layoutParams)
            }

            flowLayout.addView(view)
        }
    }
}
