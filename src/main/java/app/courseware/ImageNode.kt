/*
 * An image content node that passes itself to the NodeVisitor's ImageNode overload and never
 * reports starting with punctuation; src and ratio throw if read before they are set.
 */
package app.courseware

import com.google.gson.annotations.SerializedName

class ImageNode : Node() {
  lateinit var src: String

  var height: String? = null
  var width: String? = null

  /**
   * The JSON key contains a hyphen, which a Kotlin name cannot.
   */
  @SerializedName("vertical-align")
  var verticalAlign: String? = null

  lateinit var ratio: String
  var nodeFormula: Picture? = null

  var formula: String? = null
  var content: String? = null

  override fun accept(visitor: NodeVisitor) {
    visitor.visit(this)
  }

  override fun startWithPunctuation(): Boolean {
    return false
  }
}
