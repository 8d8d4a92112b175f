/*
 * Shows one fill-in answer field: an edit text plus a row of tappable suggested answers, with a
 * divider that changes color with focus. bind must run before restoreAnswer, because it sets the
 * editText and answerInput lateinit fields that restoreAnswer reads. Text that changes through
 * typing, a tapped suggestion or a restored answer goes through AnswerTextWatcher to the caller's
 * listener, together with the bound StudentAnswer. A touch outside the focused edit text clears
 * its focus and hides the soft keyboard.
 */
package app.feedback

import android.content.Context
import android.os.IBinder
import android.text.Editable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.courseware.CorrectInput
import app.courseware.Question
import app.courseware.QuestionIndex
import app.courseware.StudentAnswer
import com.ll100.leaf.R
import com.nex3z.flowlayout.FlowLayout
import kt.a0_2

class AnswerInputView(context: Context?) : LinearLayout(context) {

    /**
     * Assigned in bind; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var editText: EditText
    /**
     * The answer slot this view edits; its questionInputId picks both the correct input in bind
     * and the saved answer in restoreAnswer.
     */
    lateinit var answerInput: StudentAnswer

    init {
        LayoutInflater.from(context).inflate(R.layout.view_feedback_type, this)
    }

    /**
     * Recolors the divider passed as view, not the focused field v: theme color while the edit
     * text has focus, line color otherwise.
     */
    private fun onFocusChange(view: View, v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            view.setBackgroundColor(ContextCompat.getColor(this.context, R.color.teacher_theme))
        } else {
            view.setBackgroundColor(ContextCompat.getColor(this.context, R.color.line_primary_color))
        }
    }

    private fun	fillAnswer(text: EditText, str: String?, v: View?) {
        text.text.clear()
        // setText passes through the text watcher, so the listener receives str just as it
        // receives typed input.
        text.setText(str)
    }

    fun restoreAnswer(answers: List<StudentAnswer>?) {
        // Uses the first saved answer with the same questionInputId; a null list or no match gives
        // null, and setText(null) then empties the field, which the watcher also reports.
        val answer = answers?.firstOrNull { it.questionInputId == answerInput.questionInputId }
        editText.setText(answer?.answerText)
    }

    /**
     * Does nothing when the token is null or the input method manager is missing or inactive;
     * HIDE_NOT_ALWAYS does not hide a keyboard the user opened explicitly.
     */
    fun hideKeyboard(context: IBinder?) {
        if (context != null) {
            val inputManager = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            if (inputManager != null) {
                if (inputManager.isActive) {
                    inputManager.hideSoftInputFromWindow(context, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
    }

    // A touch outside the focused edit text clears its focus and hides the keyboard
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev!!.action == MotionEvent.ACTION_DOWN) {
            if (hasFocus()) {
                // findFocus gives the focused descendant, which isTouchOutside only tests when it
                // is an EditText.
                val v = findFocus()
                if (isTouchOutside(v, ev)) {
                    v.clearFocus()
                    hideKeyboard(v.windowToken)
                }
            }
        }
        // The event still goes on to the children, so the touched view handles it normally after
        // focus is cleared.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Compares raw screen coordinates with the view's on-screen box, and points on an edge count
     * as outside: for a field 200 wide at x=100, rawX 100 or 300 is outside and 101 to 299 is
     * inside. Views that are not EditText always give false.
     */
    fun isTouchOutside(view: View, event: MotionEvent): Boolean {
        if (view is EditText) {
            val location = intArrayOf(0, 0)
            view.getLocationOnScreen(location)
            val leftE = location[0]
            val topE = location[1]
            val bottomE = topE + view.height
            val rightE = leftE + view.width
            return (event.rawX <= leftE || event.rawX >= rightE || event.rawY <= topE || event.rawY >= bottomE)
        }
        return false
    }

    /**
     * Finds the child views in the inflated layout, wires focus and text listeners, then shows the
     * suggestions of the correct input that matches this answer.
     */
    fun bind(questionIndex: QuestionIndex, entry: Question, answerInput: StudentAnswer, listener: (StudentAnswer, String) -> Unit) {
        this.answerInput = answerInput
        editText = findViewById(R.id.type_edit_text)
        val view = findViewById<View>(R.id.divider_view)
        val flowLayout = findViewById<FlowLayout>(R.id.correct_answer_flow_layout)

        editText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> onFocusChange(view, v, hasFocus) }
        editText.addTextChangedListener(AnswerTextWatcher(listener, answerInput))

        // Only the first correct input with a matching questionInputId is used; no match gives
        // null, and the suggestion row is then left empty.
        val info = questionIndex.findCorrectInputs(entry).firstOrNull {
            it.questionInputId == answerInput.questionInputId
        }

        showDisplayAnswers(flowLayout, info, editText)
    }

    fun showDisplayAnswers(flowLayout: FlowLayout, info: CorrectInput?, editText: EditText) {
        // Old suggestions are always removed first; a null info or null displayAnswers leaves the
        // row empty.
        flowLayout.removeAllViews()
        if (info == null) return
        // Each suggestion becomes a 16sp chip, and tapping it replaces the field's text with that
        // suggestion.
        info.displayAnswers?.forEach { answer ->
            val textView = TextView(context)
            textView.text = answer
            textView.setBackgroundResource(R.drawable.btn_no_border_gray_selected)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            textView.setPadding(a0_2.g(context, 12f), a0_2.g(context, 6f), a0_2.g(context, 12f), a0_2.g(context, 6f))
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_primary_color))
            textView.setOnClickListener { fillAnswer(editText, answer, it) }
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The margins of 10 are raw pixels.
            layoutParams.setMargins(10, 0, 10, 0)
            textView.layoutParams = layoutParams
            flowLayout.addView(textView)
        }
    }

    /**
     * Sends the whole text after every change, paired with the answer given at construction, so
     * the listener knows which slot changed.
     */
    class AnswerTextWatcher(private val function: (StudentAnswer, String) -> Unit, val answerInput: StudentAnswer): EmptyTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            function(answerInput, s.toString())
        }

    }
}
