/*
 * Profile holding a name and an optional wechatMpUsername.
 */
package app.courseware

class WechatProfile: BaseModel() {
    lateinit var name: String

    var wechatMpUsername: String? = null
}
