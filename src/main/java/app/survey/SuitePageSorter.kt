/*
 * Item store that indexes QuestionPages by page id as idMap, and by the first question's suite id,
 * using -1 when that id is null.
 */
package app.survey

import app.courseware.GroupingIndex
import app.courseware.ItemStore

class SuitePageSorter : ItemStore<QuestionPage>() {
  /**
   * Set only in onInit, and throws if read before it.
   */
  lateinit var suiteId: GroupingIndex<Long, QuestionPage>

  companion object {
    fun pageIdOf(element: QuestionPage): Long {
      return element.id
    }

    fun suiteIdOf(element: QuestionPage): Long {
      return element.questions.first().suiteId ?: -1
    }
  }

  override fun onInit() {
    idMap = index.register { pageIdOf(it) }
    suiteId = index.register { suiteIdOf(it) }
  }
}
