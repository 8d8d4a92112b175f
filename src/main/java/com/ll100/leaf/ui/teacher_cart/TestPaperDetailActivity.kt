package com.ll100.leaf.ui.teacher_cart

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.LinearLayout

import com.ll100.binding.annotation.ContentLayout
import com.ll100.leaf.R
import com.ll100.leaf.client.TestPaperRequest
import com.ll100.leaf.model.QuestionType
import com.ll100.leaf.model.TestPaper
import com.ll100.leaf.model.EntryType
import com.ll100.leaf.model.FormattedElement
import com.ll100.leaf.ui.common.BaseActivity
import com.ll100.leaf.ui.common.testable.QuestionView
import com.ll100.leaf.ui.common.testable.SelectView
import com.ll100.leaf.ui.common.testable.TextAreaView
import com.ll100.leaf.ui.common.testable.ContentProps
import com.ll100.leaf.ui.common.testable.FormattedContentView

import io.reactivex.e_2

@ContentLayout(layoutId = R.layout.activity_test_paper_detail)
class TestPaperDetailActivity : BaseActivity() {
  val contentLayout by b.a_2.a<LinearLayout>(this, R.id.content_layout)
  lateinit var testPaper : TestPaper

  override fun onInitialize(savedInstanceState: Bundle?) {
    super.onInitialize(savedInstanceState)
    // This is only the paper passed in by the caller. loadTestPaper sends it with the request, and
    // the loaded paper then replaces it.
    testPaper = intent.getSerializableExtra("testPaper") as TestPaper

    val testableState = com.ll100.leaf.ui.common.testable.TestableState(this)
    testableState.setPreviewMode(true)

    setPageTitle(testPaper.title)

    showLoadingDialog("试卷正在加载")
    loadTestPaper()
        .a(io.reactivex.a.b.a_2.a())
        .a(io.reactivex.c.a_2 { hideLoadingDialog() })
        .a(io.reactivex.c.d_2<TestPaper> { loadedPaper ->
          this.testPaper = loadedPaper
          // Cleared first so that another result does not leave a second copy of every entry.
          contentLayout.removeAllViews()
          // Building is posted so it runs after the layout pass, when contentLayout.measuredWidth
          // has a real value; run directly, every view could get a width of 0.
          contentLayout.post {
            for (entry in this.testPaper.entries) {
              val contentProps = com.ll100.leaf.ui.common.testable.ContentProps(
                  textSize = 17f,
                  width = contentLayout.measuredWidth,
                  entryId = -1L,
                  textColor = ContextCompat.getColor(this, R.color.testable_text_color))

              // A question entry must carry a question, or the !! below throws.
              if (entry.isQuestion) {
                val questionView = com.ll100.leaf.ui.common.testable.QuestionView(this, null)
                val questionProps = com.ll100.leaf.ui.common.testable.QuestionProps(
                    textSize = 17f,
                    width = contentLayout.measuredWidth,
                    question = entry.question!!,
                    questionNo = entry.questionNo,
                    testableState = testableState,
                    textColor = ContextCompat.getColor(this, R.color.testable_text_color),
                    questionEntryId = entry.id,
                    questionScore = entry.questionScore,
                    readOnly = true,
                    evaluating = true
                )
                questionView.bind(questionProps)

                contentLayout.addView(questionView)

                // Select and boolean questions share SelectView, and textarea questions get
                // TextAreaView. Any other type shows only its QuestionView.
                if (questionProps.question.type == QuestionType.select
                    || questionProps.question.type == QuestionType.boolean) {
                  val commonQuestionView = SelectView(this)
                  commonQuestionView.bind(questionProps)
                  contentLayout.addView(commonQuestionView)
                }

                if (questionProps.question.type == QuestionType.textarea) {
                  val textAreaView = TextAreaView(this, questionProps)
                  textAreaView.render()
                  // Whether the text area takes touch focus follows the lock state of
                  // testableState, which is in preview mode here.
                  textAreaView.textArea.isFocusableInTouchMode = !testableState.isInputLocked()
                  contentLayout.addView(textAreaView)
                }

                // A question's suite content is added after the question and its answer views, and
                // it uses questionProps.
                val suite = entry.suite
                if (suite != null) {
                  addFormattedContent(suite.formattedContent, questionProps)
                }
              } else {
                if (entry.type == EntryType.suite) {
                  // Suite entries must carry a suite, or the !! throws.
                  addFormattedContent(entry.suite!!.formattedContent, contentProps)
                } else {
                  addFormattedContent(entry.formattedContent, contentProps)
                }
              }
            }

            // Question views render once every entry has been added
            for (i in 0 until contentLayout.childCount) {
              val quesitonView = contentLayout.getChildAt(i)
              if (quesitonView is QuestionView) {
                quesitonView.render()
              }
            }
          }

        }, io.reactivex.c.d_2<Throwable> {
          handleError(it)
        })
  }

  /**
   * Views are appended in call order, so display order follows the entry order.
   */
  fun addFormattedContent(formattedContent: List<FormattedElement>, props: ContentProps) {
    val formattedContentView = FormattedContentView(this)
    formattedContentView.bind(formattedContent, props)
    contentLayout.addView(formattedContentView)
  }

  fun loadTestPaper(): e_2<TestPaper> {
    val testPaperRequest = TestPaperRequest()
    val params = testPaperRequest.prepare()
    params.paper(testPaper)
    return sendRequest(testPaperRequest)
  }
}
