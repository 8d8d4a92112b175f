/*
 * Holds a notice's text, category, optional link, and publish and expiry dates.
 */
package app.courseware

import java.util.Date

import org.joda.time.DateTime

open class Notice : BaseModel() {
	lateinit var title: String
	lateinit var content: String
	lateinit var category: String
	lateinit var categoryText: String
	var url: String? = null
	lateinit var publishedAt: Date
	lateinit var expiredAt: Date
	lateinit var publisherName: String
	var modal: Boolean = false

	/**
	 * True once expiredAt lies in the past; reading it before it is set throws.
	 */
	val isExpired: Boolean get() {
		return DateTime(expiredAt).isBeforeNow
	}
}
