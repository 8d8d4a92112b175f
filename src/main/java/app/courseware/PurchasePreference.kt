/*
 * Holds purchase preference values; every field is nullable, empty or false at first, so a new
 * instance needs no setup.
 */
package app.courseware

class PurchasePreference : BaseModel() {
    var preferCity: Region? = null
    var preferCityId: Int? = null
    var preferGradeId: Int? = null
    var tickets: MutableList<String> = mutableListOf()
    var allowPersonalPurchase: Boolean = false
    var primaryClazz: SchoolBasicInfo? = null
    var primarySchool: Subject2? = null
}
