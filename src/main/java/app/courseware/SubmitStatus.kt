/*
 * Submission states; deserialize maps only the exact names submitted and draft, and returns null
 * for anything else.
 */
package app.courseware

import app.util3.EnumDeserializer

enum class SubmitStatus:EnumDeserializer<SubmitStatus> {
	submitted,
	draft;

	override fun deserialize(jsonEnum: String): SubmitStatus?  = when(jsonEnum){
		"submitted" -> valueOf(jsonEnum)
		"draft" -> valueOf(jsonEnum)
		else -> null
	}
}
