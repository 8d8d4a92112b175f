/*
 * Lays out a question's text in a StyledTextView and overlays one InputGroupView for each mapped
 * input, positioned over the span of text that the input's binding covers. updateContent must run
 * first, because it stores the mapping from input index to binding and adds the text view. After
 * that, scheduleInputGroups or scheduleAnswerRefresh posts work to the text view, so that its
 * Layout exists before the overlay positions are measured. The refresh path also fills each
 * overlay from the question's answer source. Events arrive through onEvent, which routes them by
 * type to handlers that restyle, refill or clear overlays, or toggle the warning colour tracked by
 * highlight.
 */
package app.survey

import android.graphics.Rect
import android.os.Handler
import android.text.Layout
import android.text.SpannableStringBuilder
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.courseware.Question
import app.courseware.QuestionInput
import com.ll100.leaf.R

class TestPaperInputLayout(
        val env: RenderEnv,
        val props: PaperQuestion,
        val context: ActionTracker,
        val bridge: Bridge?
) : RelativeLayout(env.context) {

    val textView: StyledTextView = StyledTextView(env, props)
    /**
     * Keys are indices into question.inputs, the same keys used by inputGroupMapping.
     */
    val inputGroupViews: MutableMap<Int, InputGroupView> = HashMap()
    var inputGroupMapping: Map<Int, InputGroupBinding> = HashMap()
    /**
     * True while the text shows the warning colour; it lets onWarningChanged recolour only when
     * the state actually changes.
     */
    var highlight = false

    init {
        // Fills the parent's width, wraps its height and leaves a 20px gap below.
        layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ).also {
            it.setMargins(0, 0, 0, 20)
        }
    }

    private fun addInputGroups(inputs: List<QuestionInput>) {
        // This path needs the text layout to be present, so it runs from the post in
        // scheduleInputGroups.
        val layout = textView.layout

        inputGroupMapping.forEach { (index, binding) ->
            val offsets = createSpanParams(layout!!, binding.groupIndex, binding.repeatIndex)
            val input = inputs[index]
            val inputGroupView = InputGroupView(env, binding, input, bridge, props)
            inputGroupView.layoutInputs(layout, offsets.leftMargin.toFloat())
            inputGroupViews[index] = inputGroupView
            addView(inputGroupView, offsets)
        }
    }

    private fun updateInputGroups(inputs: List<QuestionInput>, question: Question) {
        // If the text has not been laid out yet, nothing is built or added.
        textView.layout?.also { layout ->
            inputGroupMapping.forEach { (index, binding) ->
                val offsets = createSpanParams(layout, binding.groupIndex, binding.repeatIndex)
                val input = inputs[index]

                val inputGroupView = InputGroupView(env, binding, input, bridge, props)
                inputGroupView.layoutInputs(layout, offsets.leftMargin.toFloat())
                inputGroupViews[index] = inputGroupView

                val answerSource = props.answerSource
                val localAnswer = answerSource?.findAnswer(input.id)
                // A missing answer or answer text becomes an empty array, so the overlay is still
                // filled, just with no characters.
                val answers = (localAnswer?.answerText ?: "").toCharArray()
                val photoInfo = localAnswer?.photoInfo
                val coordinate = localAnswer?.formattedDisplayAnswers?.firstOrNull()

                inputGroupView.fillAnswers(answers, photoInfo, coordinate, question)
                // An unflagged question gets its answer applied through updateGroupState. A
                // flagged one gets the answer applied and then its style reset.
                if (!props.flagged) {
                    updateGroupState(true, inputGroupView, question, localAnswer)
                } else {
                    inputGroupView.applyAnswer(question, localAnswer)
                    inputGroupView.resetStyle()
                }

                addView(inputGroupView, offsets)
            }
        }
    }

    /**
     * Only the overlay whose input id matches the event shows the default style; every other
     * overlay is reset.
     */
    fun onInputFocused(event: InputEvent) {
        for (offset in inputGroupMapping.keys) {
            val input = props.question.inputs[offset]
            val inputGroupView = inputGroupViews[offset]

            if (event.input.id == input.id) {
                inputGroupView?.showDefaultStyle()
            } else {
                inputGroupView?.resetStyle()
            }
        }
    }

    /**
     * When state is true the answer is applied. When it is false the overlay is reset and the
     * question text returns to the primary colour.
     */
    private fun updateGroupState(
            state: Boolean,
            inputGroupView: InputGroupView,
            question: Question,
            localAnswer: Answer?
    ) {
        if (state) {
            inputGroupView.applyAnswer(question, localAnswer)
        } else {
            inputGroupView.resetStyle()
            textView.setTextColor(ContextCompat.getColor(env.context, R.color.text_primary_color))
            textView.invalidate()
        }
    }

    /**
     * Does nothing until the overlays have been built. When answers are cleared (answered is
     * false), each overlay is also emptied with an empty character array.
     */
    private fun onAnswersChanged(event: AnswersChangedEvent) {
        val question = props.question
        val state = event.answered

        if (inputGroupViews.isNotEmpty()) {
            for (offset in inputGroupMapping.keys) {
                val input = question.inputs[offset]
                val inputGroupView = inputGroupViews[offset]

                val localAnswer = props.answerSource?.findAnswer(input.id)
                inputGroupView?.also { updateGroupState(state, inputGroupView, question, localAnswer) }

                if (!state) {
                    inputGroupView?.fillAnswers(CharArray(0), null, null, question)
                }
            }
        }
    }

    fun updateContent(builder: SpannableStringBuilder, inputGroupMapping: Map<Int, InputGroupBinding>) {
        this.inputGroupMapping = inputGroupMapping
        textView.text = builder
        textView.setTextColor(props.textColor)
        addView(textView)
    }

    /**
     * Refills only the overlay whose input matches the event. It reads the answer from the
     * userInputs of the answer source, so that source must be a TestPaperPageData.
     */
    fun onInputAnswered(event: InputWrapper) {
        for (offset in inputGroupMapping.keys) {
            val question = props.question
            val input = question.inputs[offset]
            val inputGroupView = inputGroupViews[offset]

            if (event.input.id != input.id) {
                continue
            }

            val answerSource = props.answerSource as TestPaperPageData
            val localAnswer = answerSource.userInputs.get(input.id)
            val answer = localAnswer?.answerText ?: ""
            val charArray = answer.toCharArray()
            inputGroupView?.fillAnswers(charArray, localAnswer?.photoInfo, localAnswer?.formattedDisplayAnswers?.firstOrNull(), question)
        }
    }

    // Places an overlay over the text between the two offsets; a span wrapping to the next line starts there
    private fun createSpanParams(layout: Layout, start: Int, end: Int): LayoutParams {
        val rect = Rect()
        val startLine = layout.getLineForOffset(start)
        layout.getLineBounds(startLine, rect)

        val left = layout.getPrimaryHorizontal(start)
        val right = layout.getPrimaryHorizontal(end)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        val endLine = layout.getLineForOffset(end)
        // A non-positive width is treated as a single-line span.
        if (endLine == startLine || right - left <= 0) {
            layoutParams.leftMargin = left.toInt()
            layoutParams.topMargin = rect.top
        } else {
            layoutParams.leftMargin = 0
            val endRect = Rect()
            layout.getLineBounds(endLine, endRect)
            layoutParams.topMargin = endRect.top
        }

        layoutParams.width = (right - layoutParams.leftMargin).toInt()
        return layoutParams
    }

    /**
     * The post defers the work until after the text view's layout pass, so textView.layout is
     * available to updateInputGroups.
     */
    fun scheduleAnswerRefresh() {
        val question = props.question
        val inputs = question.inputs
        textView.post {
            updateInputGroups(inputs, question)
        }
    }

    fun scheduleInputGroups() {
        val inputs = props.question.inputs
        textView.post {
            addInputGroups(inputs)
        }
    }

    private fun resetGroup(inputGroup: InputGroupView) {
        inputGroup.notifyBridgeClicked()
    }

    /**
     * The reset for each matching overlay runs 500ms later on the looper of the current thread,
     * and it notifies the bridge of a click.
     */
    fun onFocusRequest(event: InputWrapper2) {
        for (offset in inputGroupMapping.keys) {
            val inputGroup = inputGroupViews[offset]

            if (inputGroup == null || event.input != inputGroup.input) {
                continue
            }

            val handler = Handler()
            handler.postDelayed({
                resetGroup(inputGroup)
            }, 500)
        }
    }

    /**
     * A warning for this question turns the text to the warning colour. A warning for any other id
     * restores the primary colour if this question was highlighted.
     */
    fun onWarningChanged(event: WarningChangedEvent) {
        if (event.id == props.id) {
            if (!highlight) {
                highlight = true
                textView.setTextColor(ContextCompat.getColor(env.context, R.color.color_warning))
                textView.invalidate()
            }
        } else if (highlight) {
            highlight = false
            textView.setTextColor(ContextCompat.getColor(env.context, R.color.text_primary_color))
            textView.invalidate()
        }
    }

    /**
     * Each type check is independent, so an event matching more than one type runs every matching
     * handler.
     */
    fun onEvent(event: AttachmentSource) {
        if (event is InputWrapper) {
            onInputAnswered(event)
        }

        if (event is InputEvent) {
            onInputFocused(event)
        }

        if (event is InputWrapper2) {
            onFocusRequest(event)
        }

        if (event is WarningChangedEvent) {
            onWarningChanged(event)
        }

        if (event is AnswersChangedEvent) {
            onAnswersChanged(event)
        }
    }
}
