/*
 * Organization kinds parsed from JSON; only the exact strings clazz and school map to constants,
 * and anything else gives null.
 */
package app.courseware

import app.util3.EnumDeserializer

enum class OrganizationType : EnumDeserializer<OrganizationType> {
    clazz, school;

    override fun deserialize(jsonEnum: String): OrganizationType? {
        return when (jsonEnum) {
            "clazz" -> valueOf(jsonEnum)
            "school" -> valueOf(jsonEnum)
            else -> null
        }
    }
}
