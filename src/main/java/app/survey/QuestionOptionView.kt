/*
 * Shows one answer option of a question: a label, plus rich content rendered through
 * SpannableRenderer into a StyledTextView, then recoloured as answer events arrive. bind must run
 * before any other method, because it sets props and textView, which the colour methods and
 * handleAnswerEvent read. handleAnswerEvent picks one colour method by matching the stored answer
 * against the option label.
 */
package app.survey

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.courseware.AnswerState
import app.courseware.QuestionInput
import app.courseware.RichTextBlock
import kt.PushClient2
import com.ll100.leaf.R

class QuestionOptionView(val env: RenderEnv) : LinearLayout(env.context) {
  val optionTextView: TextView
  val optionValueLayout: LinearLayout
  lateinit var props: PaperQuestion
  var onUserInput: ((QuestionInput, String) -> Unit)? = null
  lateinit var textView: StyledTextView

  /**
   * Inflating into this view itself makes the two findViewById lookups below resolve inside the
   * option layout.
   */
  init {
    val layoutInflater = LayoutInflater.from(env.context)
    layoutInflater.inflate(R.layout.content_question_option_item, this)
    optionTextView = findViewById(R.id.option_value_text)
    optionValueLayout = findViewById(R.id.option_text_layout)
  }

  /**
   * Sets cursor.index before visiting each node of formattedContent, so the renderer's punctuation
   * look-ahead only scans the nodes after the current one. The renderer gets no extra handler and
   * empty state and score maps, so no link handling, playback highlight or score override applies
   * here.
   */
  fun bind(
    option: RichTextBlock,
    props: PaperQuestion
  ) {
    optionTextView.text = option.value
    this.props = props
    textView =
        StyledTextView(
            env,
            props
        )

    // props.width is the available width, here and in SpannableRenderer when it shrinks images.
    val displayWidth = props.width

    // The content is 50 dp narrower than props.width: with props.width 1080 px and a dpToPixels
    // result of 150 px, the text view gets 930 px.
    val paddingValue = PushClient2.dpToPixels(context, 50)


    val width = displayWidth - paddingValue
    val cursor = NodeCursor().apply {
      nodes = option.formattedContent
    }
    val renderer = SpannableRenderer(
        props,
        env,
        textView,
        cursor,
        null,
        hashMapOf(),
        hashMapOf()
    )
    option.formattedContent.forEachIndexed { index, content ->

      cursor.index = index
      content.accept(renderer)
    }

    textView.setWidth(width)
    textView.setText(renderer.output)
    // Only the label's text size is set from props.scale here.
    optionTextView.setTextSize(props.scale)

    optionValueLayout.addView(textView)

  }

  fun clearHighlight() {
    optionTextView.setTextColor(ContextCompat.getColor(env.context, R.color.text_primary_color))
    optionTextView.setBackground(null)
    textView.setTextColor(ContextCompat.getColor(env.context, R.color.text_primary_color))
  }

  fun showCorrect() {
    optionTextView.setTextColor(ContextCompat.getColor(env.context, R.color.paper_correct))
    optionTextView.setBackgroundResource(R.drawable.choosed_bg_correct)
    textView.setTextColor(ContextCompat.getColor(env.context, R.color.paper_correct))
  }

  fun showWrong() {
    optionTextView.setTextColor(ContextCompat.getColor(env.context, R.color.paper_wrong))
    optionTextView.setBackgroundResource(R.drawable.choosed_bg_wrong)
    textView.setTextColor(ContextCompat.getColor(env.context, R.color.paper_wrong))
  }

  /**
   * Unlike the other colour methods, this leaves textView's colour as it was.
   */
  fun showUnselected() {
    optionTextView.setTextColor(
        ContextCompat.getColor(
            env.context,
            R.color.default_background_color
        )
    )
    optionTextView.setBackgroundResource(R.drawable.choosed_bg)
  }

  fun highlightSelected() {
    optionTextView.setTextColor(
      ContextCompat.getColor(
        env.context,
        R.color.select_circle_color
      )
    )
    optionTextView.setBackgroundResource(R.drawable.choosed_bg_trans)
    textView.setTextColor(ContextCompat.getColor(env.context, R.color.text_primary_color))
  }

  /**
   * Events other than AnswerStateEvent are ignored. The answer is looked up by the first input's
   * id only; a null answerSource or a missing answer gives null, which never matches the label, so
   * the option shows unselected.
   */
  fun handleAnswerEvent(event: AttachmentSource) {
    if (event is AnswerStateEvent) {
      val questionId = props.question.inputs[0].id


      val answerMap = props.answerSource
      val answer = answerMap?.findAnswer(questionId)
      val optionText = optionTextView.text
      // Finds the chosen option by comparing the answer text with this option's label text. Every
      // other option, and every option when the event does not reveal, gets showUnselected.
      if (event.shouldReveal() && answer?.answerText == optionText) {
        if (answer?.state == AnswerState.wrong) {
          showWrong()
        } else if (answer?.state == AnswerState.correct) {
          showCorrect()
        } else {
          highlightSelected()

        }
      } else {
        showUnselected()
      }
    }
  }
}
