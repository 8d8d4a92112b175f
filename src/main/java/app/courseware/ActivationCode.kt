/*
 * Model holding an activation code string and its expiry date.
 */
package app.courseware

import java.util.Date

class ActivationCode : BaseModel() {
  lateinit var code: String
  lateinit var expiredOn: Date
}
