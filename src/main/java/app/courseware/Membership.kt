/*
 * Records a user's membership, checking the subscription and trial windows against the current
 * time on every call.
 */
package app.courseware

import java.util.Date

class Membership : BaseModel() {
    lateinit var expiredOn: Date
    var isExpired: Boolean = false
    val isTrial: Boolean
        get() {
            // A trial applies only when both bounds are set and now lies between them, with both
            // ends included.
            return trialStartOn != null && trialExpiredOn != null &&
                Date() >= trialStartOn!! && Date() <= trialExpiredOn!!
        }
    lateinit var name: String
    fun subscribed(): Boolean {
        // Needs expiredOn to be assigned; the flag and the date must both allow it.
        return !isExpired && Date() <= expiredOn
    }
    var trialExpiredOn: Date? = null
    var trialStartOn: Date? = null
    var userId: Long = 0
    var ticketCodes = mutableListOf<String>()
}
