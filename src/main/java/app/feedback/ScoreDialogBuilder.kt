/*
 * Builds a dialog that marks one answer right or wrong and takes an optional comment. bind must
 * run before the dialog is shown, because it preselects a choice from the answer's current score,
 * wires the two toggle buttons and adds the positive button. The correct flag, which
 * updateSelection keeps in step with button selection and icons, decides on confirm whether the
 * full score or zero is submitted. The result of answerInput.clone(), given the new score and
 * comment, goes to submitAction.
 */
package app.feedback

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.courseware.StudentAnswer
import com.ll100.leaf.R
import org.apache.commons.math3.fraction.BigFraction

class ScoreDialogBuilder(context: Context, val dialogView: View) : AlertDialog.Builder(context) {

    var correctButton: Button = dialogView.findViewById(R.id.question_revise_subjective_dialog_correct)
    var wrongButton: Button = dialogView.findViewById(R.id.question_revise_subjective_dialog_wrong)
    val commentEdit = dialogView.findViewById<EditText>(R.id.question_revise_comment_edit_text)
    /**
     * A drawable that fails to load makes construction throw here through the !! operator;
     * setCompoundIcons sets bounds each time an icon is shown.
     */
    val wrongUncheckIcon = ContextCompat.getDrawable(context, R.drawable.ic_wrong_uncheck)!!
    val rightIcon = ContextCompat.getDrawable(context, R.drawable.ic_right)!!
    val wrongIcon = ContextCompat.getDrawable(context, R.drawable.ic_wrong)!!
    val rightUncheckIcon = ContextCompat.getDrawable(context, R.drawable.ic_right_uncheck)!!
    /**
     * Holds the choice from the last updateSelection call; onConfirm reads it.
     */
    var correct = false

    private fun onCorrectClick(view: View) {
        updateSelection(true)
    }

    private fun onWrongClick(view: View) {
        updateSelection(false)
    }

    // An answer marked wrong is submitted with a zero score
    private fun onConfirm(answerInput: StudentAnswer, score: BigFraction, submitAction: (inputAnswer: StudentAnswer) -> Unit, dialog: DialogInterface, i: Int) {
        // The comment is read from the edit text when confirming, so an empty field submits an
        // empty string, not the earlier comment shown as the hint.
        if (!correct) {
            submitAction(withScore(answerInput, BigFraction.ZERO, commentEdit.text.toString()))
        } else {
            submitAction(withScore(answerInput, score, commentEdit.text.toString()))
        }
    }

    /**
     * Sets score and comment on the result of clone, not on answerInput itself.
     */
    fun withScore(answerInput: StudentAnswer, score: BigFraction, comment: String): StudentAnswer {
        return answerInput.clone().also {
            it.score = score
            it.comment = comment
        }
    }

    fun bind(answerInput: StudentAnswer, score: BigFraction, submitAction: (answerInput: StudentAnswer) -> Unit) {
        // Starts as correct only when the saved score equals the full score by value, so 3/2 and
        // 6/4 compare as 0. A partial score, such as 1 out of 2, preselects wrong, and a null
        // saved score throws.
        updateSelection(answerInput.score!!.compareTo(score) == 0)
        if (answerInput.comment != null) {
            // The saved comment only appears as a hint, so the edit text starts empty.
            commentEdit.hint = answerInput.comment
        }
        correctButton.setOnClickListener { this.onCorrectClick(it) }
        wrongButton.setOnClickListener { this.onWrongClick(it) }
        // On confirm, onConfirm uses the score passed here as the full mark.
        setPositiveButton("确定") { dialog, i -> onConfirm(answerInput, score, submitAction, dialog, i) }
    }

    fun setCompoundIcons(correctImage: Drawable, wrongImage: Drawable) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon first
        // gets its minimum size.
        wrongImage.setBounds(0, 0, wrongImage.minimumWidth, wrongImage.minimumHeight)
        correctImage.setBounds(0, 0, correctImage.minimumWidth, correctImage.minimumHeight)
        wrongButton.setCompoundDrawables(wrongImage, null, null, null)
        correctButton.setCompoundDrawables(correctImage, null, null, null)
    }

    /**
     * Keeps the flag, button selection and icons in step: exactly one button is selected and shows
     * its checked icon, while the other shows its unchecked one.
     */
    fun updateSelection(correct: Boolean) {
        if (correct) {
            this.correct = true
            correctButton.isSelected = true
            wrongButton.isSelected = false
            setCompoundIcons(rightIcon, wrongUncheckIcon)
        } else {
            this.correct = false
            wrongButton.isSelected = true
            correctButton.isSelected = false
            setCompoundIcons(rightUncheckIcon, wrongIcon)
        }
    }
}
