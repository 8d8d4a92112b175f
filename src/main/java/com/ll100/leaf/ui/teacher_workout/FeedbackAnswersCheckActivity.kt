/*
 * Lets a teacher page through feedback items one at a time and submit the student answers tied to
 * them. On session restore it reads the feedback list, homework, test paper, question index and
 * student paper infos from the intent extras. It then fetches answers for those questions and
 * answer sheets and indexes them by feedback before building the pager. Each page shows its
 * position, the total and the student's name. The last page's menu button sends the lists in
 * pendingAnswers and closes the screen on success.
 */
package com.ll100.leaf.ui.teacher_workout

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.annotation.Layout
import com.ll100.leaf.R
import com.ll100.leaf.common.UserBaseActivity
import org.greenrobot.eventbus.EventBus
import androidx.core.content.ContextCompat
import app.feedback.FeedbackPagerAdapter
import feedback.SubmitSuccessEvent
import io.reactivex.rxjava3.core.Observable
import app.courseware.CoursewareInfo
import app.courseware.HomeworkPaperInfo
import app.courseware.QuestionAnswer2
import app.courseware.QuestionIndex
import app.courseware.QuestionInput
import app.courseware.StudentAnswer
import app.courseware.TestPaper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import api.request2.AnswerInputInfosRequest
import api.request2.AssignFeedbackRequest
import binding.bindView

@Layout(R.layout.activity_feedback_check)
class FeedbackAnswersCheckActivity: UserBaseActivity() {
  val viewPager: ViewPager2 by bindView(R.id.homework_check_viewpager)
  val totalNumTextView: TextView by bindView(R.id.homework_check_student_num)
  val currentNumTextView: TextView by bindView(R.id.homework_check_student_current)
  val studentNameTextView: TextView by bindView(R.id.check_name_text)

  var feedbacks: List<QuestionAnswer2> = arrayListOf()
  /**
   * Keyed by answer id, giving the question input that answer fills; filled in indexAnswers.
   */
  var answerInputMap: MutableMap<Long, QuestionInput> = hashMapOf()
  /**
   * Keyed by student id; the page callback reads it with !!, so every feedback's student must
   * appear in homeworkPaperInfos.
   */
  var studentMap: MutableMap<Long, HomeworkPaperInfo> = hashMapOf()
  /**
   * Keyed by feedback id; these lists are what submitAnswers sends, one entry per feedback.
   */
  var pendingAnswers: MutableMap<Long, MutableList<StudentAnswer>> = hashMapOf()
  var feedbackAnswers: MutableMap<Long, List<StudentAnswer>> = hashMapOf()
  var homeworkPaperInfos: List<HomeworkPaperInfo> = arrayListOf()
  var answers: List<StudentAnswer> = arrayListOf()

  lateinit var homework: CoursewareInfo
  lateinit var testPaper: TestPaper
  lateinit var interpretation: QuestionIndex

  override fun onRestoreSession(savedInstanceState: Bundle?) {
    super.onRestoreSession(savedInstanceState)

    updateStatusBarColor(ContextCompat.getColor(this, R.color.section_bg_color))

    feedbacks = intent.getSerializableExtra("feedbacks") as List<QuestionAnswer2>
    homework = intent.getSerializableExtra("homework") as CoursewareInfo
    testPaper = intent.getSerializableExtra("testPaper") as TestPaper
    interpretation = intent.getSerializableExtra("interpretation") as QuestionIndex
    homeworkPaperInfos = intent.getSerializableExtra("homeworkPaperInfos") as List<HomeworkPaperInfo>

    showProgress("加载中，请稍后.....")

    // Keeps up to four pages on each side of the current one built.
    viewPager.offscreenPageLimit = 4
    // Cleared so a restored session does not send entries from an earlier load.
    pendingAnswers.clear()

    val questionIds = feedbacks.map { it.questionId }
    val answerSheetIds = feedbacks.map { it.answerSheetId }
    // Results come back on the main thread because the success block sets the adapter and text
    // views.
    fetchAnswers(questionIds, answerSheetIds).observeOn(AndroidSchedulers.mainThread()).subscribe({ answers ->
      hideProgress()

      this.answers = answers
      // Must run before the adapter and callback are set, since both read feedbackAnswers and
      // studentMap.
      indexAnswers(answers)
      viewPager.adapter = FeedbackPagerAdapter(this, this.feedbacks, this.homework, this.testPaper, this.interpretation, answers, this.feedbackAnswers)
      viewPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
          currentNumTextView.text = (position + 1).toString()
          totalNumTextView.text = feedbacks.size.toString()
          val q = feedbacks[position]
          studentNameTextView.text = studentMap[q.studentId]!!.studentName
          // Example: with 3 feedbacks, position 2 shows "3" of "3" and turns the menu button into
          // submit; earlier pages advance by one.
          if (feedbacks.size == position + 1) {
            showMenuButton("提交", View.OnClickListener {
              submitAnswers()
            })
          } else {
            showMenuButton("下一页", View.OnClickListener {
              viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            })
          }
        }
      })
    },{ error ->
      hideProgress()
      handleError(error)
    })
  }

  // Groups the loaded answers by feedback and keeps an editable copy of each group for submission
  fun indexAnswers(answers: ArrayList<StudentAnswer>) {
    feedbackAnswers.clear()

    // Two lookups from the paper: input ids per question id, and each input by its own id.
    val inputIdsByQuestionId = hashMapOf<Long, List<Long>>()
    val answerInputMap = hashMapOf<Long, QuestionInput>()
    testPaper.questions.forEach { question ->
      inputIdsByQuestionId[question.id] = question.inputs.map { it.id }
      question.inputs.forEach { answerInput ->
        answerInputMap[answerInput.id] = answerInput
      }
    }

    val answersByUserId = hashMapOf<Long, MutableList<StudentAnswer>>()
    answers.forEach { answer ->
      val userId = answer.answerSheetId()!!
      val answersByQuestion = answersByUserId.getOrPut(userId) {
        mutableListOf()
      }
      answersByQuestion.add(answer)
      // Throws if the answer's input id is not among the paper's inputs; the local map is keyed by
      // input id, the field by answer id.
      this.answerInputMap[answer.id] = answerInputMap[answer.questionInputId]!!
    }

    homeworkPaperInfos.forEach { paperInfo ->
      studentMap[paperInfo.studentId] = paperInfo
    }

    feedbacks.forEach { feedback ->
      val inputIds = inputIdsByQuestionId[feedback.questionId] ?: listOf()
      val answers = answersByUserId[feedback.answerSheetId] ?: mutableListOf()
      // Example: question 7 has inputs 70 and 71, and sheet 5 holds answers for 70, 71 and 90;
      // only the two for 70 and 71 are kept.
      feedbackAnswers[feedback.id] = answers.filter { inputIds.contains(it.questionInputId) }.toMutableList()
    }

    feedbackAnswers.forEach { (feedbackId, answers) ->
      pendingAnswers.getOrPut(feedbackId) {
        mutableListOf()
      }
      // Stores a separate copy, so pendingAnswers and the feedbackAnswers lists given to the
      // adapter are different list objects.
      pendingAnswers[feedbackId] = answers.toMutableList()
    }
  }

  fun fetchAnswers(questionIds: List<Long>, answerSheetIds: List<Long>): Observable<ArrayList<StudentAnswer>> {
    val request = AnswerInputInfosRequest()
    request.setEndpoint()
    request.setHomeworkId(homework.id)
    request.setQuestionIds(questionIds)
    request.setAnswerSheetIds(answerSheetIds)
    return request(request)
  }

  fun submitAnswers() {
    showProgress("提交中.....")

    val request = AssignFeedbackRequest()
    request.setEndpoint()
    request.setHomeworkId(homework.id)

    // Feedbacks with no answers still add an entry, with an empty list.
    pendingAnswers.forEach { (key, value) ->
      request.setAnswerInputs(key, value)
    }

    request(request).observeOn(AndroidSchedulers.mainThread()).subscribe({
      hideProgress()
      // Posted before finish so listeners learn of the submit as this screen closes.
      EventBus.getDefault().post(SubmitSuccessEvent())
      finish()
    },{ error ->
      hideProgress()
      handleError(error)
    })
  }
}
