/*
 * A quiz page built from test entries plus an initial question, taking its id and column from the
 * first entry. The create function returns a QuestionEntry instead when the question is speakable.
 * configureView enables submit only if every question has a suite id that already maps to pages in
 * the SuiteIdMapper. submitIfComplete calls submit once every input of every question has an
 * answer. Visitors receive visitQuestion before visitPage.
 */
package app.survey

import app.courseware.Question
import app.courseware.QuestionIdLoader
import app.courseware.QuestionInput
import app.courseware.QuestionType
import app.courseware.StudentAnswer
import app.courseware.TestEntry
import app.courseware.TestPaper2
import io.reactivex.rxjava3.core.Observable

open class QuestionPage: QuizSnapshot {
  companion object {
    fun create(entry: TestEntry, question: Question): QuestionPage {
      return if (question.isSpeakable()) QuestionEntry(entry, question) else QuestionPage(entry, question)
    }
  }

  var itemList: QuestionIdLoader = QuestionIdLoader()

  constructor(entry: TestEntry, question: Question): this(mutableListOf(entry), question)

  constructor(entries: MutableList<TestEntry>, question: Question): super(entries) {
    // first() throws if the entries list is empty.
    val firstItem = entries.first()
    this.id = firstItem.id
    this.column = firstItem.column
    itemList.add(question)
  }

  open var column: Int? = null

  val questions: List<Question>
    get() {
      return itemList.items
    }

  val suiteId2: Long?
    get() {
      // The constructor always adds one question, so first() has an element unless itemList is
      // replaced.
      return this.questions.first().suiteId
    }

  val questionType: QuestionType
    get() {
      return this.questions.first().type
    }

  var answerInfo: TestPaper2? = null

  override fun accept(visitor: PageVisitor) {
    visitor.visitQuestion(this)
    visitor.visitPage(this)
  }

  override fun configureView(view: PageView, suitePageRepo: SuiteIdMapper) {
    super.configureView(view, suitePageRepo)

    // all() is true for an empty list. A question with a null suiteId, or whose suite has no
    // registered pages, disables submit.
    val canSubmit = questions.all {
      if (it.suiteId == null) {
        return@all false
      }
      val toInt = suitePageRepo.idMap.getAll(it.suiteId!!).size
      toInt > 0
    }

    view.setSubmitEnabled(canSubmit)
  }

  open fun submitIfComplete(userInputs: Map<Long, StudentAnswer>, answerInput: StudentAnswer, view: PageView, force: Boolean) {
    val questionInputs = mutableListOf<QuestionInput>()
    questions.forEach { question ->
      questionInputs.addAll(question.inputs)
    }
    if (questionInputs.isNotEmpty()) {
      for (questionInput in questionInputs) {
        // For example, with inputs 5 and 7 but only 5 answered, the method returns without
        // submitting.
        val isAnswered = userInputs[questionInput.id] != null
        if (!isAnswered) {
          return
        }
      }
    }
    // Also reached when no question has inputs.
    view.submit()
  }

  open fun onEvent(event: PageEvent, view: PageView) {
  }

  open fun validate(view: PageView): Observable<String> {
    return Observable.just("OK")
  }
}
