/*
 * User profile where nickname and phone may be null, while other fields must be set before
 * reading.
 */
package app.courseware

class UserProfile: BaseModel() {
    lateinit var usercode: String
    lateinit var username: String
    lateinit var name: String
    var nickname: String? = null
    lateinit var gender: String
    var phone: String? = null
    lateinit var avatarInfo: VersionedMedia
}
