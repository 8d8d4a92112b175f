/*
 * Indexes test entries by question id, using -1 when an entry has none.
 */
package app.courseware

class QuestionIdQuery : ItemStore<TestEntry>() {
    override fun onInit() {
        idMap = index.register { it.questionId ?: -1L }
    }
}
