/*
 * Shows a read-only preview of a test paper: it takes the paper passed in the intent, fetches the
 * full paper by its token, then lays out each entry as views in one linear container.
 * onRestoreSession drives the flow, and the fetched result replaces testPaper before any
 * rendering. Entries add their views in paper order, so the screen follows the entry order.
 * addFormattedContent is the shared path for suite and plain formatted content. Once all entries
 * are added, a second pass finishes each question view.
 */
package com.ll100.leaf.ui.teacher_cart

import android.os.Bundle
import androidx.core.content.ContextCompat
import android.widget.LinearLayout

import app.annotation.Layout
import com.ll100.leaf.R
import api.request2.TestPaperByTokenApi as TestPaperRequest
import app.courseware.QuestionType
import app.courseware.TestPaper
import app.courseware.BlockType as EntryType
import app.courseware.Node2 as FormattedElement
import com.ll100.leaf.common.BaseActivity
import app.survey.QuestionContentView as QuestionView
import app.survey.OptionListView as SelectView
import app.survey.AnswerTextAreaView as TextAreaView
import app.survey.RenderProps as ContentProps
import app.survey.ItemContainerView as FormattedContentView
import app.survey.PaperQuestion
import app.survey.RenderEnv
import binding.bindView

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

@Layout(R.layout.activity_test_paper_detail)
class TestPaperDetailActivity : BaseActivity() {
  val contentLayout by bindView<LinearLayout>(R.id.content_layout)
  /**
   * Set from the intent extra, then replaced by the fetched paper; because it is lateinit, reading
   * it before onRestoreSession assigns it throws.
   */
  lateinit var testPaper : TestPaper
  /**
   * LazyThreadSafetyMode.NONE skips synchronization, which holds only while it is first used on
   * the main thread; one environment is shared by all question, option and content views.
   */
  val renderEnv by lazy(LazyThreadSafetyMode.NONE) { RenderEnv(this, mainApplicationable.formulaCache) }

  override fun onRestoreSession(savedInstanceState: Bundle?) {
    super.onRestoreSession(savedInstanceState)
    // The cast throws if the extra is missing or is not a TestPaper; this paper must carry the
    // token that loadTestPaper sends.
    testPaper = intent.getSerializableExtra("testPaper") as TestPaper

    setPageTitle(testPaper.title)

    showProgress("试卷正在加载")
    // Results are moved to the main thread because the callbacks touch views; doOnTerminate closes
    // the progress dialog on both success and error.
    loadTestPaper()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnTerminate(Action { dismissCurrentDialog() })
        .subscribe(Consumer<TestPaper> { loadedPaper ->
          this.testPaper = loadedPaper
          // Clears earlier children so that a second delivery does not stack a duplicate copy of
          // the paper.
          contentLayout.removeAllViews()
          // Posting defers rendering until the container has been laid out, so measuredWidth is
          // its real width rather than zero.
          contentLayout.post {
            for (entry in this.testPaper.entries) {
              val contentProps = ContentProps(
                  17f,
                  17f,
                  contentLayout.measuredWidth,
                  -1L,
                  ContextCompat.getColor(this, R.color.testable_text_color))

              // A question entry's question must be in the paper, or the !! below throws.
              if (entry.isQuestion) {
                val questionView = QuestionView(renderEnv, null)
                val questionProps = PaperQuestion(
                    17f,
                    17f,
                    contentLayout.measuredWidth,
                    this.testPaper.questions.find { it.id == entry.questionId }!!,
                    entry.questionNo,
                    entry.id,
                    ContextCompat.getColor(this, R.color.testable_text_color),
                    isInline = true,
                    optional = true
                )
                // Preview mode: the paper has no answers, and its input is locked.
                questionProps.isAnswered = true
                questionView.bind(questionProps, entry.id)

                contentLayout.addView(questionView)

                // Select and boolean questions get an option list below the question view; other
                // types add nothing here.
                if (questionProps.question.type == QuestionType.select
                    || questionProps.question.type == QuestionType.boolean_) {
                  val commonQuestionView = SelectView(renderEnv)
                  commonQuestionView.bindOptions(questionProps)
                  contentLayout.addView(commonQuestionView)
                }

                if (questionProps.question.type == QuestionType.textarea) {
                  val textAreaView = TextAreaView(this, questionProps)
                  textAreaView.bindAnswer()
                  // Whether the text area takes touch focus follows the lock state of
                  // questionProps, which is in preview mode here.
                  textAreaView.textArea.isFocusableInTouchMode = !questionProps.isAnswered
                  contentLayout.addView(textAreaView)
                }

                // A question tied to a suite also shows the suite's content after its own views,
                // styled with the question's props; if no suite matches, it is skipped quietly.
                val suite = this.testPaper.suites.find { it.id == entry.suiteId }
                if (suite != null) {
                  addFormattedContent(suite.formattedContent, questionProps)
                }
              } else {
                if (entry.type == EntryType.suite) {
                  // A suite entry's suite must be in the paper, or the !! throws.
                  addFormattedContent(this.testPaper.suites.find { it.id == entry.suiteId }!!.formattedContent, contentProps)
                } else {
                  // Any other entry type renders its own formatted content with the shared default
                  // props.
                  addFormattedContent(entry.formattedContent, contentProps)
                }
              }
            }

            // Question views render once every entry has been added
            for (i in 0 until contentLayout.childCount) {
              // Walks only the direct children; the type check skips option lists, text areas and
              // content containers.
              val quesitonView = contentLayout.getChildAt(i)
              if (quesitonView is QuestionView) {
                quesitonView.finish()
              }
            }
          }

        }, Consumer<Throwable> {
          handleError(it)
        })
  }

  /**
   * Each call appends one new container after the existing children, so call order is display
   * order.
   */
  fun addFormattedContent(formattedContent: List<FormattedElement>, props: ContentProps) {
    val formattedContentView = FormattedContentView(renderEnv)
    formattedContentView.render(formattedContent, props)
    contentLayout.addView(formattedContentView)
  }

  /**
   * Needs testPaper already set, because its token identifies the paper to fetch.
   */
  fun loadTestPaper(): Observable<TestPaper> {
    val testPaperRequest = TestPaperRequest()
    testPaperRequest.fetchTestPaper()
    testPaperRequest.putToken(testPaper.token)
    return request(testPaperRequest)
  }
}
