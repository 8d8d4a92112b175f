/*
 * Serializable, Mappable record of one login, where key and token must be set before being read.
 */
package app.session

import com.ll100.leaf.model.Token
import app.courseware.UserAccount
import com.ll100.leaf.model.Mappable
import java.io.Serializable
import java.util.Date

class LoginSession: Serializable, Mappable {
    lateinit var key: String
    var account: UserAccount? = null
    lateinit var token: Token
    var lastAccessedAt: Date? = null
}
