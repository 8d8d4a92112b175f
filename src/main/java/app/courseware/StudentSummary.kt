/*
 * Lighter student summary: surname, primary school, features, and unread and pending counts.
 */
package app.courseware

class StudentSummary : BaseModel() {
	var surname: String? = null
	var primarySchool: Subject2? = null
	var unreadedNoticesCount: Int = 0
	var unconfirmedHomeworksCount: Int = 0
	var features: List<ActivationCode> = ArrayList()
}
