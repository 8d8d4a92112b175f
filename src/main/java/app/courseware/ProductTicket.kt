/*
 * Pairs a product id with a ticket code string.
 */
package app.courseware

class ProductTicket : BaseModel() {
  var productId: Long = 0
  lateinit var ticketCode: String
}
