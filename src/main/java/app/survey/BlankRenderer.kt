/*
 * Turns a question's content tree into spannable text in which each blank is a one-character image
 * span of computed width. As it goes, it records each blank's start offset and width per input
 * group. A container visit resets blankIndex and registers an InputGroupBinding at the current
 * offset. It then renders its children, stores the end offset and advances groupIndex. Leaf visits
 * look up blanks through that groupIndex, so containers must be visited through this renderer for
 * offsets to be recorded.
 */
package app.survey

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.courseware.ContainerNode2
import app.courseware.LeafNode
import app.courseware.PlaybackInfo
import app.courseware.Question
import app.courseware.QuestionType
import app.courseware.RichTextNode
import com.ll100.leaf.R
import java.math.BigDecimal
import java.util.HashMap

// ── 填空渲染器 ──────────────────────────────────────────────────────────────────

class BlankRenderer(
    env: RenderEnv,
    val questionProps: PaperQuestion,
    context: ActionTracker,
    textView: StyledTextView,
    extraHandler: ExtraHandler?,
    extraStates: Map<PlaybackInfo, String>,
    tokenScores: Map<String, BigDecimal>
) : SpannableRenderer(questionProps, env, textView, context, extraHandler, extraStates, tokenScores) {

    override val cursor: ActionTracker = context
    val question: Question = questionProps.question
    val blankStates: MutableMap<Int, InputGroupBinding> = HashMap()

    companion object {
        val LARGE_SCALE: Float = 1.50f
        val MEDIUM_LARGE_SCALE: Float = 1.40f
        val MEDIUM_SCALE: Float = 1.25f
        val SMALL_LARGE_SCALE: Float = 1.05f
        val NORMAL_SCALE: Float = 1.0f
        val SMALL_SCALE: Float = 0.9f

        // 按空格尺寸（xxs/s/m/l/g）计算填空的像素宽度
        fun calculateBlankWidth(blank: String?, props: RenderProps): Int {
            // The factor comes from the lowercased size name. With a props width of 400, "xxs"
            // gives 36, "m" gives 160, "l" gives 200 and "g" gives 360. "s" and any unlisted name
            // fall to 0.2, giving 80.
            val textPaintSize = props.width
            val width = if (blank == null) {
                textPaintSize / 0.2
            } else {
                textPaintSize * when (blank.lowercase()) {
                    "xxs" -> 0.09
                    "l" -> 0.5
                    "m" -> 0.4
                    "g" -> 0.9
                    else -> 0.2
                }
            }
            return width.toInt()
        }

        fun tintDrawable(drawable: Drawable, env: Context): Drawable {
            // Callers must use the returned wrapped drawable for the tint to take effect.
            val dr = DrawableCompat.wrap(drawable)
            // 给Drawable上色
            DrawableCompat.setTint(dr, ContextCompat.getColor(env, R.color.select_circle_color))
            return dr
        }
    }

    fun insertBlank(blank: String?) {
        // The offset is taken before appending, so it marks where the blank's placeholder
        // character sits.
        val start = output.length
        val spannable = SpannableString("-")
        val blankBg = ContextCompat.getDrawable(env.context, R.drawable.testbg_null)
        val width = BlankRenderer.calculateBlankWidth(blank, questionProps)
        // Throws if the background drawable cannot be loaded. The height stays the drawable's own,
        // and only the width varies by blank size.
        blankBg!!.setBounds(0, 0, width, blankBg.intrinsicHeight)
        spannable.setSpan(ImageSpan(blankBg), 0, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        output.append(spannable)
        // If no group is registered for the current groupIndex, as for a leaf outside any
        // container, nothing is recorded.
        blankStates[cursor.groupIndex]?.inputMapping
            ?.put(cursor.blankIndex, Pair(start, width))
    }

    override fun visit(node: RichTextNode) {
        // Rich text is appended as-is and never produces a blank.
        val spanBuilder = node.buildSpannableString()
        output.append(spanBuilder)
    }

    override fun visit(node: LeafNode) {
        // For character questions every leaf is an extra-small blank, and blankIndex counts the
        // blanks within the group.
        if (question.type == QuestionType.char_) {
            insertBlank("xxs")
            cursor.blankIndex += 1
        }
        if (question.type == QuestionType.input) {
            // For input questions the size comes from the group's input definition, so
            // question.inputs must have an entry at every group index reached.
            insertBlank(question.inputs[cursor.groupIndex].size)
        }
    }

    override fun visit(node: ContainerNode2) {
        cursor.blankIndex = 0
        val start = output.length
        val state = InputGroupBinding(start, 0, node)
        blankStates[cursor.groupIndex] = state
        node.children.forEach { it.accept(this) }
        // After the children are rendered, the output length marks where this group's text ends.
        state.repeatIndex = output.length
        cursor.groupIndex += 1
    }
}
