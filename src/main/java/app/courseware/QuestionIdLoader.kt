/*
 * Question store whose onInit registers the question id as its index key.
 */
package app.courseware

class QuestionIdLoader: ItemStore<Question>() {
    override fun onInit() {
        idMap = index.register {
            it.id
        }
    }
}
