/*
 * Shows one answer inside a blank: a centered layout inflated from bg_input_view, holding a
 * marquee text view and a blank bar. showAnswer picks a source and turns it into courseware nodes.
 * Formatted rule nodes come first, then plain rule text wrapped in an AnnotatedText block, then an
 * image, and otherwise an empty list that clears the text. setAnswer renders those nodes through
 * SpannableRenderer into answerTextView.
 */
package app.survey

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.courseware.AnnotatedText
import app.courseware.ContentBlock
import app.courseware.ImageNode
import app.courseware.Node
import app.courseware.VersionedMedia
import app.util3.TypefaceCache
import com.ll100.leaf.R
import com.ll100.leaf.ui.common.widget.MarqueeTextView
import androidx.core.content.ContextCompat
import binding.bindView

class AnswerInputView(context: Context?, val env: RenderEnv) : LinearLayout(context) {

    val answerTextView by bindView<MarqueeTextView>(R.id.input_answer_text)
    val answerBlankView by bindView<View>(R.id.input_answer_blank)

    init {
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.bg_input_view, this)
        answerTextView.isFocusable = false
    }

    fun showAnswer(ruleText: String?, answerImage: VersionedMedia?, rules: List<Node>?) {
        if (rules != null && rules.isNotEmpty()) {
            setAnswer(rules)
        } else if (ruleText != null && ruleText.isNotBlank()) {
            val annotatedText = AnnotatedText()
            val contentBlock = ContentBlock()
            contentBlock.content = ruleText
            annotatedText.contentChildren.add(contentBlock)
            setAnswer(listOf(annotatedText))
        } else if (answerImage != null) {
            val imageNode = ImageNode()
            imageNode.src = answerImage.originalUrl()
            // Width, height and ratio are copied as strings from the "original" version's
            // metadata. For example, 640 and 480 give the ratio "640:480".
            val originVersion = answerImage.getVersion("original")
            imageNode.width = originVersion.metadata?.width.toString()
            imageNode.height = originVersion.metadata?.height.toString()
            imageNode.ratio = "${originVersion.metadata?.width}:${originVersion.metadata?.height}"
            setAnswer(listOf(imageNode))
        } else {
            setAnswer(emptyList())
        }
    }

    fun setAnswer(nodes: List<Node>) {
        val cursor = NodeCursor()
        cursor.nodes = nodes

        // Both text sizes are 17f, and the width is this view's own layoutParams.width, so the
        // view needs layout params before rendering. InputGroupView sets them through addView
        // before any answer is filled.
        val props = RenderProps(
                17f,
                17f,
                layoutParams.width,
                -1L,
                ContextCompat.getColor(context, R.color.text_primary_color)
        )

        val renderContext = SpannableRenderer(props, env, answerTextView, cursor, null, HashMap(), HashMap())

        // Each node visits the same renderer, which accumulates the result that is read from
        // output afterwards.
        nodes.forEach { it.accept(renderContext) }

        answerTextView.text = renderContext.output
        // The typeface is loaded through TypefaceCache from an asset font path and applied after
        // the text is set.
        answerTextView.typeface = TypefaceCache.loadTypeface("fonts/Noto-Sans-SC-Regular.otf", context)
    }
}
