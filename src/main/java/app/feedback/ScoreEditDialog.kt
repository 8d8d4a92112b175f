/*
 * Fills a given layout for editing one answer's score and comment inside an AlertDialog builder.
 * When the positive button is pressed, it hands an edited copy of the answer to the caller. show
 * only sets the views and the button; the dialog itself still has to be created or shown from the
 * builder.
 */
package app.feedback

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.courseware.StudentAnswer
import app.util3.DateFormatter
import app.util3.DecimalFractionParser
import com.ll100.leaf.R
import org.apache.commons.math3.fraction.BigFraction

class ScoreEditDialog(context: Context, layout: View) : AlertDialog.Builder(context) {
    /**
     * Views are looked up once from the layout passed in, which must contain all five ids.
     */
    val objectiveLayout = layout.findViewById<LinearLayout>(R.id.question_revise_objective_layout)
    val commentLayout = layout.findViewById<RelativeLayout>(R.id.question_revise_comment_layout)
    val scoreEditText = layout.findViewById<EditText>(R.id.question_revise_score_edit_text)
    val commentEditText = layout.findViewById<EditText>(R.id.question_revise_comment_edit_text)
    val inputScoreText = layout.findViewById<TextView>(R.id.question_revise_input_score_text)

    /**
     * Clones the answer so the one passed to show stays unchanged; a null score or comment is
     * stored as null.
     */
    fun copyWithScoreAndComment(
        answerInput: StudentAnswer,
        score: BigFraction?,
        comment: String?
    ): StudentAnswer {
        val updated = answerInput.clone()
        updated.score = score
        updated.comment = comment
        return updated
    }

    fun show(answerInput: StudentAnswer, submitAction: (StudentAnswer) -> Unit, inputScore: BigFraction) {
        objectiveLayout.visibility = View.VISIBLE
        // Shows inputScore as a label, while the score field is prefilled with the answer's
        // current score, if it has one.
        inputScoreText.text = "分值：" + DateFormatter.formatScore(inputScore)
        commentLayout.visibility = View.VISIBLE

        answerInput.score?.let {
            scoreEditText.setText(DateFormatter.formatScore(it))
        }

        // The existing comment becomes only a hint, so the submitted comment is exactly what was
        // typed, possibly empty.
        answerInput.comment?.let {
            commentEditText.hint = it
        }

        setPositiveButton("确定") { _, _ ->
            val score = scoreEditText.text.toString()
            val comment = commentEditText.text.toString()
            submitAction(copyWithScoreAndComment(answerInput, DecimalFractionParser.parse(score), comment))
        }
    }
}
