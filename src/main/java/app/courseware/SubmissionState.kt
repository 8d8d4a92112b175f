/*
 * Submission states parsed from JSON; deserialize returns submitted, draft or rejected for those
 * exact strings and null for anything else.
 */
package app.courseware

import app.util3.EnumDeserializer

enum class SubmissionState : EnumDeserializer<SubmissionState> {
    submitted, draft, rejected;

    override fun deserialize(jsonEnum: String): SubmissionState? {
        return when (jsonEnum) {
            "submitted" -> valueOf(jsonEnum)
            "draft" -> valueOf(jsonEnum)
            "rejected" -> valueOf(jsonEnum)
            else -> null
        }
    }
}
