/*
 * Lists the student answers for one test entry. Each row's QuestionReviseEditView gets the row's
 * position, the shared entry and paper, and the submit callback.
 */
package app.feedback

import app.courseware.StudentAnswer
import app.courseware.TestEntry
import app.courseware.TestPaper
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ll100.leaf.R
import com.ll100.leaf.ui.teacher_workout.QuestionReviseEditView
import xd.BaseItemAdapter

class AnswerReviseAdapter(
        val answerInputs: List<StudentAnswer>,
        val questionEntry: TestEntry,
        val testPaperInfo: TestPaper,
        val submitAction: (inputAnswer: StudentAnswer) -> Unit
) : BaseItemAdapter<StudentAnswer, BaseViewHolder>(R.layout.question_revise_item, answerInputs.toMutableList()) {
    override fun convert(helper: BaseViewHolder, answerInput: StudentAnswer) {
        val view = helper.itemView
        // The position comes from indexOf on the constructor list, so equal answers get the first
        // match's index, and an item missing from that list gets -1.
        val index = answerInputs.indexOf(answerInput)
        val questionLayout = view.findViewById<QuestionReviseEditView>(R.id.question_revise_item_subjective_layout)
        questionLayout.bindQuestion(index, questionEntry,  answerInput, testPaperInfo, submitAction)
    }

}
