/*
 * Shows one feedback item for checking: the question with its correct answers on top, and below it
 * the photo and an editable answer for each question input the student answered. Edited answer
 * text goes into the host FeedbackAnswersCheckActivity's pendingAnswers, keyed by feedback id.
 * When the page resumes, that text is handed back to the answer views. The fragment must be built
 * through newInstance, because initView reads the fields that newInstance sets.
 */
package app.feedback

import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.annotation.Layout as Layout2
import app.courseware.CoursewareInfo
import app.courseware.QuestionAnswer2
import app.courseware.QuestionIndex
import app.courseware.QuestionType
import app.courseware.StudentAnswer
import app.courseware.Question
import app.courseware.TestEntry
import app.courseware.TestPaper3
import app.survey.AnswerStore
import app.survey.AnswerTextAreaView
import app.survey.OptionListView
import app.survey.PaperQuestion
import app.survey.QuestionContentView
import app.survey.RenderEnv
import com.ll100.leaf.R
import com.ll100.leaf.ui.teacher_workout.FeedbackAnswersCheckActivity
import kt.PushClient2
import kt.descendants
import migration.BaseFragment
import binding.bindView

@Layout2(R.layout.fragment_feedback_check)
class FeedbackCheckFragment : BaseFragment() {
    /**
     * Set only by newInstance. Its id keys pendingAnswers, and its questionId selects the entry
     * and the question from testPaper.
     */
    lateinit var feedback: QuestionAnswer2
    lateinit var homework: CoursewareInfo
    lateinit var testPaper: TestPaper3
    lateinit var interpretation: QuestionIndex
    /**
     * The student's answers for this feedback. A question input with no matching answer here gets
     * no footer views.
     */
    var answerInputs: List<StudentAnswer> = ArrayList()
    /**
     * Assigned in initView before addPhotoViews and renderQuestion read it.
     */
    lateinit var question: Question

    val contentLayout by bindView<LinearLayout>(R.id.content_layout)
    val footerLayout by bindView<LinearLayout>(R.id.footer_layout)

    /**
     * Walks the question's inputs in order. For each input the student answered, matched by
     * questionInputId, it adds a photo view and then an answer input view to the footer, so the
     * pairs follow input order.
     */
    private fun addPhotoViews() {
        question.inputs.forEach { question_input ->
            val answerInput = answerInputs.find { it.questionInputId == question_input.id }

            answerInput?.let {
                val photoView = FeedbackPhotoView(this.requireBaseActivity())
                // The photo view is added even without photoInfo; it is just left unbound.
                if (it.photoInfo != null) {
                    photoView.bindPhoto(it.photoInfo!!)
                }
                footerLayout.addView(photoView)

                val answerInputView = AnswerInputView(this.requireBaseActivity())
                answerInputView.bind(
                    interpretation,
                    question,
                    it,
                    listener = { answerInput, answerText ->
                        saveAnswer(answerInput, answerText)
                    }
                )
                footerLayout.addView(answerInputView)
            }
        }
    }

    /**
     * Replaces or appends this input's answer in the list kept for this feedback, storing a clone
     * so the passed StudentAnswer keeps its own text. For example, with [A(input 5), B(input 7)],
     * editing input 5 gives [B, A'], so each input appears once. The list is put back so that a
     * newly created list is stored.
     */
    private fun saveAnswer(input: StudentAnswer, answerText: String) {
        // Throws ClassCastException if the fragment is hosted by any other activity.
        val actParent = activity as FeedbackAnswersCheckActivity
        val newAnswers = actParent.pendingAnswers.get(feedback.id) ?: mutableListOf()

        val answer = newAnswers.find { it.questionInputId == input.questionInputId }
        val newAnswer = input.clone()
        newAnswer.answerText = answerText
        if (answer != null) {
            newAnswers.remove(answer)
            newAnswers.add(newAnswer)
        } else {
            newAnswers.add(newAnswer)
        }
        actParent.pendingAnswers.put(feedback.id, newAnswers)
    }

    private fun renderQuestion(testEntry: TestEntry, answerStore: AnswerStore) {
        val context = requireBaseActivity()
        // Runs inside the posted callback from initView, after contentLayout has been measured;
        // before measurement, measuredWidth is zero.
        val contentWidth = contentLayout.measuredWidth - PushClient2.dip(context, 20)

        val questionView = QuestionContentView(
            RenderEnv(context, context.mainApplicationable.formulaCache),
            null
        )
        val paperQuestion = PaperQuestion(
            17f,
            17f,
            contentWidth,
            question,
            testEntry.questionNo,
            testEntry.id,
            ContextCompat.getColor(context, R.color.text_primary_color),
            isInline = true,
            optional = true
        )
        // The question is shown as answered, with the correct answers from initView as its answer
        // source.
        paperQuestion.isAnswered = true
        paperQuestion.answerSource = answerStore
        paperQuestion.flagged = true
        questionView.bind(paperQuestion, null)
        contentLayout.addView(questionView)

        // Only select and boolean_ questions get an option list.
        if (question.type == QuestionType.select || question.type == QuestionType.boolean_) {
            val optionListView = OptionListView(RenderEnv(context, context.mainApplicationable.formulaCache))
            optionListView.bindOptions(paperQuestion)
            contentLayout.addView(optionListView)
        }
        if(question.type == QuestionType.textarea) {
            val answerTextArea = AnswerTextAreaView(context, paperQuestion)
            answerTextArea.bindAnswer()

            // Keeps the text area display-only, since it cannot take focus from touch.
            answerTextArea.textArea.setFocusableInTouchMode(false)
            contentLayout.addView(answerTextArea)
        }

        // finish is called only after all views are added, on each QuestionContentView in the
        // layout.
        for (i in 0 until contentLayout.childCount) {
            val child = contentLayout.getChildAt(i)
            if (child is QuestionContentView) {
                child.finish()
            }
        }
    }

    /**
     * Passes each AnswerInputView in this page the pending list for this feedback, which is null
     * until an edit for it has been saved.
     */
    override fun onPageResume() {
        super.onPageResume()
        view?.descendants()?.forEach { v ->
            if (v is AnswerInputView) {
                val actParent = activity as FeedbackAnswersCheckActivity
                val newAnswers = actParent.pendingAnswers.get(feedback.id)

                v.restoreAnswer(newAnswers)
            }
        }
    }


    override fun initView() {
        super.initView()

        // Both lookups throw if the paper lacks the feedback's question.
        val testEntry = testPaper.entries.find { it.questionId == this.feedback.questionId }!!
        question = testPaper.questions.find { it.id == this.feedback.questionId }!!

        var answerStore = AnswerStore()
        // build must run before findCorrectInputs. The store is filled with the correct inputs,
        // each wrapped as a StudentAnswer with true, so the rendered question's answer source
        // holds those correct inputs.
        interpretation.build()
        val inputs = interpretation.findCorrectInputs(question)
        answerStore.indexAnswers(inputs.map { StudentAnswer(it, true) })
        answerStore.session = interpretation

        // Rendering waits for the posted callback so that contentLayout has a measured width,
        // while the footer is filled at once.
        contentLayout.post {
            renderQuestion(testEntry, answerStore)
        }

        addPhotoViews()
    }

    companion object Factory {
        /**
         * Sets the fields directly on a new instance; nothing goes into fragment arguments.
         */
        fun newInstance(
            feedback: QuestionAnswer2,
            homework: CoursewareInfo,
            testPaper: TestPaper3,
            interpretation: QuestionIndex,
            answerInputs: List<StudentAnswer>
        ): FeedbackCheckFragment {
            val fragment = FeedbackCheckFragment()
            fragment.feedback = feedback
            fragment.homework = homework
            fragment.testPaper = testPaper
            fragment.interpretation = interpretation
            fragment.answerInputs = answerInputs
            return fragment
        }
    }
}
