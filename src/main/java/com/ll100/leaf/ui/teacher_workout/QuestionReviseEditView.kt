/*
 * Shows one answer's score for a question under review and lets the teacher change it through a
 * dialog. `bindQuestion` fills the labels, works out `inputScore` and wires the edit button. The
 * edit button goes to `showReviseDialog`, which takes a builder from `createReviseDialog` and adds
 * the title and cancel button. The question's `scoreRule` decides both how the score is shown and
 * which dialog edits it. `submitAction` is passed on unchanged to that dialog.
 */
package com.ll100.leaf.ui.teacher_workout

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.courseware.SortField
import app.courseware.StudentAnswer
import app.courseware.Question
import app.courseware.TestEntry
import app.courseware.TestPaper
import app.feedback.ScoreDialogBuilder
import app.feedback.ScoreEditDialog
import app.util3.DateFormatter
import com.ll100.leaf.R
import org.apache.commons.math3.fraction.BigFraction
import binding.bindView

class QuestionReviseEditView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
  val titleTextView by bindView<TextView>(R.id.question_revise_subjective_title)
  val commentLayout by bindView<FrameLayout>(R.id.question_revise_comment_layout)
  val scoreTextView by bindView<TextView>(R.id.question_revise_score)
  val inputScoreTextView by bindView<TextView>(R.id.question_revise_input_score)
  val commentTextView by bindView<TextView>(R.id.question_revise_comment_TextView)
  val editTextView by bindView<TextView>(R.id.question_revise_subjective_edit)

  /**
   * Maximum score for this input, set in `bindQuestion` and read by `createReviseDialog`; opening
   * the dialog before `bindQuestion` throws because the property is lateinit.
   */
  lateinit var inputScore: BigFraction

  init {
    LayoutInflater.from(context).inflate(R.layout.question_revise_subjective_view, this)
  }

  /**
   * Returns the builder without showing it, so callers can add a title and buttons first.
   */
  fun createReviseDialog(question: Question, answer: StudentAnswer, submitAction: (answer: StudentAnswer) -> Unit): AlertDialog.Builder {
    // Questions scored by `SortField.score` get `ScoreEditDialog` on the subjective layout; every
    // other rule gets `ScoreDialogBuilder` on the objective layout.
    if (question.scoreRule == SortField.score) {
      val view = LayoutInflater.from(context).inflate(R.layout.dialog_question_revise_subjective, null)
      return ScoreEditDialog(context, view).apply {
        show(answer, submitAction, this@QuestionReviseEditView.inputScore)
        setView(view)
      }
    } else {
      val view = LayoutInflater.from(context).inflate(R.layout.dialog_question_revise_objective, null)
      return ScoreDialogBuilder(context, view).apply {
        bind(answer, this@QuestionReviseEditView.inputScore, submitAction)
        setView(view)
      }
    }
  }

  fun showReviseDialog(question: Question, answer: StudentAnswer, submitAction: (answer: StudentAnswer) -> Unit) {
    createReviseDialog(question, answer, submitAction).apply {
      setTitle("修改成绩")
      setNegativeButton("取消") { di, _ ->
        di.dismiss()
      }
      create().show()
    }
  }

  fun bindQuestion(index: Int, questionEntry: TestEntry, answerInput: StudentAnswer, testPaperInfo: TestPaper, submitAction: (answer: StudentAnswer) -> Unit) {
    val questionRepo = testPaperInfo.buildQuestionRepo().idMap
    // Throws if the entry has no `questionId` or the repo has no question with that id; when ids
    // repeat, `findLast` picks the last match.
    val question = questionRepo.findLast(questionEntry.questionId!!)!!

    // `index` is zero-based, so index 0 is shown as answer 1.
    titleTextView.text = "答案 ${index + 1} 得分"
    this.commentLayout.visibility = View.VISIBLE

    // Throws if the entry has no `questionScore`.
    this.inputScore = question.inputScore(answerInput.questionInputId, questionEntry.questionScore!!)
    inputScoreTextView.text = "分值：${DateFormatter.formatScore(this.inputScore)}"
    // A null comment leaves the earlier text in place when this view is bound again.
    answerInput.comment?.let { this.commentTextView.text = it }

    if (question.scoreRule == SortField.score) {
      // A null score shows the not-graded label instead of a number.
      this.scoreTextView.text = answerInput.score?.let { "${DateFormatter.formatScore(it)}分" } ?: "未批改"
    } else {
      // A null score counts as zero and shows as wrong, while any nonzero score, even a partial
      // one, shows as correct.
      if ((answerInput.score ?: BigFraction.ZERO) != BigFraction.ZERO) {
        this.scoreTextView.text = "正确"
        this.scoreTextView.setTextColor(Color.parseColor("#3c763d"))
      } else {
        this.scoreTextView.text = "错误"
        this.scoreTextView.setTextColor(Color.parseColor("#eb494c"))
      }
    }

    // Each bind replaces the listener, so the dialog always uses the latest question and answer.
    this.editTextView.setOnClickListener {
      showReviseDialog(question, answerInput, submitAction)
    }
  }

}
