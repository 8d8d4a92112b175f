/*
 * A question category model that serves as a heading titled by its name.
 */
package app.courseware

class QuestionCategory : BaseModel(), Headed {
  lateinit var name: String
  lateinit var groupName: String
  var errorbagQuestionsCount: Int = 0

  override val title: String
    get() = name

  override fun headingType(): String {
    return "QuestionCategory"
  }

  /**
   * The key keeps a space after the hyphen, so id 7 gives "question-category- 7".
   */
  fun pageCachedKey(): String {
    return "question-category- $id"
  }
}
