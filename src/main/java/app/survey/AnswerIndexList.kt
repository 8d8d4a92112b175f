/*
 * Registers an index keyed by each answer's questionId when the store initialises, and keeps it in
 * questionId.
 */
package app.survey

import app.courseware.GroupingIndex
import app.courseware.ItemStore

class AnswerIndexList : ItemStore<Answer>() {
    lateinit var questionId: GroupingIndex<Long, Answer>

    override fun onInit() {
        questionId = index.register { questionIdOf(it) }
    }

    private fun questionIdOf(it: Answer) = it.questionId
}
