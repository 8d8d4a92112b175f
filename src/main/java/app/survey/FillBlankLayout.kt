/*
 * The owner sets onUserInput, which takes the answer text, and onReturn; both may stay null.
 * editTexts holds the boxes, and pageData and input are lateinit, so reading either before
 * assignment throws. widthForSize asks BlankRenderer for a width with props in which only the
 * screen width in pixels varies.
 */
package app.survey

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import app.courseware.QuestionInput

/**
 * A row of edit boxes that together answer one question input; subclasses decide how typing in a
 * box becomes the answer and how a saved answer fills the boxes.
 */
abstract class FillBlankLayout(context: Context) : LinearLayout(context) {
    val editTexts = mutableListOf<EditText>()
    var onUserInput: ((String) -> Unit)? = null
    var onReturn: (() -> Unit)? = null
    lateinit var pageData: TestPaperPageData
    lateinit var input: QuestionInput

    abstract fun notifyUserInput(text: String, index: Int)

    abstract fun fillAnswer(editText: EditText, index: Int)

    abstract fun fillFocusedField(text: String)

    /**
     * The width in pixels of a box of the given blank size, as BlankRenderer gives it on this
     * screen.
     */
    fun widthForSize(size: String?): Int =
        BlankRenderer.calculateBlankWidth(size, RenderProps(0f, 0f, resources.displayMetrics.widthPixels, -1, 0))
}
