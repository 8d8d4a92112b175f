/*
 * Item store that, in onInit, registers an index keyed by each QuizSnapshot's id as idMap.
 */
package app.survey

import app.courseware.ItemStore

class PageIdSorter : ItemStore<QuizSnapshot>() {
  companion object {
    fun idOf(element: QuizSnapshot): Long {
      return element.id
    }
  }

  override fun onInit() {
    idMap = index.register ({ idOf(it) })
  }
}
