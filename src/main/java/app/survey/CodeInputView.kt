/*
 * Treats a row of single-character boxes from FillBlankLayout as one code entry. Input in one box
 * joins all boxes into a single string for onUserInput and moves focus to the next box, calling
 * onReturn after the last one.
 */
package app.survey

import android.content.Context
import android.widget.EditText
import app.courseware.AnswerSubmission

class CodeInputView(context: Context) : FillBlankLayout(context) {
    override fun notifyUserInput(text: String, index: Int) {
        // When a box holds more than one character, only the last is kept, e.g. "ab" becomes "b",
        // and nothing is reported for that edit.
        if (text.length > 1) {
            editTexts[index].apply {
                setText(text.last().toString())
                setSelection(1)
            }
            return
        }

        // Blank boxes count as a space so positions stay aligned, e.g. "1", "", "3" give "1 3".
        val value = editTexts.joinToString("") { it.textOf() }
        onUserInput?.invoke(value)

        if (index + 1 < editTexts.size) {
            editTexts[index + 1].requestFocus()
        } else {
            onReturn?.invoke()
        }
    }

    override fun fillAnswer(editText: EditText, index: Int) {
        val answer = pageData.answers()[input.id] as AnswerSubmission?
        val answerText = answer?.answerText ?: ""
        val chars = answerText.toCharArray()
        // Each box takes the answer's character at its own position and is left empty past the
        // answer's end.
        if (index < chars.size) {
            editText.setText(chars[index].toString())
        } else {
            editText.setText("")
        }
        editText.setCursorVisible(false)
        editText.setWidth(widthForSize("xxs"))
    }

    override fun fillFocusedField(text: String) {
        editTexts.firstOrNull { it.hasFocus() }?.let {
            val index = editTexts.indexOf(it)
            editTexts[index].setText(text)
            notifyUserInput(text, index)
        }
    }

    private fun EditText.textOf(): CharSequence {
        return if (text.isNullOrBlank()) " " else text
    }
}
