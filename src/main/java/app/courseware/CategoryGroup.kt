/*
 * Pairs a group name with its list of question categories.
 */
package app.courseware

class CategoryGroup(
	val group: String,
	val categories: List<QuestionCategory>
)
