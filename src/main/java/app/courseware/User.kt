/*
 * User account model whose equality and hash depend only on the id, so two User objects with the
 * same id compare equal.
 */
package app.courseware

import java.util.Date

open class User : BaseModel() {
	var authcode: String? = null

	var name: String? = null

	lateinit var nameOrder: String

	lateinit var username: String

	lateinit var usercode: String

	var gender: String? = null

	var genderText: String? = null

	var avatarInfo: VersionedMedia? = null

	var birthday: Date? = null

	var isActived: Boolean = false

	/**
	 * Gender checks are exact, case-sensitive string matches; a null gender gives false for both.
	 */
	fun isMale(): Boolean = "male" == gender
	fun isFemale(): Boolean = "female" == gender

	override fun equals(other: Any?): Boolean {
		if (other is User) {
			return other.id == this.id
		}
		return super.equals(other)
	}

	override fun hashCode(): Int {
		return this.id.hashCode()
	}
}
