/*
 * Supplies one FeedbackCheckFragment page per feedback, in list order, to a ViewPager2. The paper,
 * homework and interpretation are shared across all pages, and each page gets the student answers
 * mapped to its feedback id.
 */
package app.feedback

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.courseware.CoursewareInfo
import app.courseware.QuestionAnswer2
import app.courseware.QuestionIndex
import app.courseware.StudentAnswer
import app.courseware.TestPaper3

class FeedbackPagerAdapter(
    fragmentActivity: FragmentActivity,
    val feedbacks: List<QuestionAnswer2>,
    val homework: CoursewareInfo,
    val testPaper: TestPaper3,
    val interpretation: QuestionIndex,
    val answerInputs: ArrayList<StudentAnswer>,
    val feedbackAnswerInputsMapping: MutableMap<Long, List<StudentAnswer>>
) : FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int = feedbacks.size

    override fun createFragment(position: Int): Fragment {
        val feedback = feedbacks[position]

        // A feedback with no mapping gets an empty list, so its page shows the question but no
        // footer views.
        val answerInputs = feedbackAnswerInputsMapping.get(feedback.id) ?: mutableListOf()
        return FeedbackCheckFragment.newInstance(feedback, homework, testPaper, interpretation, answerInputs)
    }
}
