/*
 * User built from an id and a name; memberExpired can be changed only inside this class.
 */
package app.courseware

import java.util.Date

class Member (id_: Long, name: String): User() {
    var memberExpired = false
        private set
    var memberExpiredOn: Date? = null

    init {
        this.name = name
        id = id_
    }
}
