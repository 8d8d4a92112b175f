/*
 * Student profile with primary teachership and school, enabled features, unread and pending
 * counts, points, and event properties.
 */
package app.courseware

class StudentProfile : BaseModel(), EventPropsHolder {
	var primaryTeachership: SubjectEnrollment? = null
	var primarySchool: PurchaseOption? = null
	var features: MutableList<ActivationCode> = ArrayList()
	var unreadedNoticesCount: Int = 0
	var unconfirmedHomeworksCount: Int = 0
	var point: Int = 0
	override var eventProps: MutableMap<String, Any> = HashMap()
}
