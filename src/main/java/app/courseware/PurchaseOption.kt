/*
 * Names a purchase option and whether personal purchase is allowed, false by default.
 */
package app.courseware

class PurchaseOption : BaseModel() {
    lateinit var name: String
    var allowPersonalPurchase = false
}
