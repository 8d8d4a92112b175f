/*
 * Describes one bundle order by number, bundle name, quantity, optional creation time, state and
 * remark, plus a mutable event property map that starts empty.
 */
package app.courseware

import java.util.Date

class BundleOrder : BaseModel(), EventPropsHolder {
    lateinit var no: String
    lateinit var bundleName: String
    var quantity: Int = 0
    var createdAt: Date? = null
    var state: String? = null
    var remark: String? = null

    override var eventProps: MutableMap<String, Any> = HashMap()
}
