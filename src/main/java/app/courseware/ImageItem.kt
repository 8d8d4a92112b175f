/*
 * Model pairing an image URL with a number, which starts at zero.
 */
package app.courseware

class ImageItem : BaseModel() {
    lateinit var imageUrl: String
    var number = 0
}
