/*
 * Describes a region by code and name, along with its province.
 */
package app.courseware

class Region: BaseModel() {
  var provinceId: Long = 0
  lateinit var provinceName: String
  lateinit var code: String
  lateinit var name: String
}
