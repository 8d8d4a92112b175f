/*
 * Serializable, mappable annotation holding style names and optional playback info, and handed to
 * a NodeVisitor through accept.
 */
package app.courseware

import com.ll100.leaf.model.Mappable
import java.io.Serializable

open class Annotation: Serializable, Mappable {

  var style = mutableListOf<String>()
  var extra: PlaybackInfo? = null

  open fun accept(visitor: NodeVisitor) {
    visitor.visit(this)
  }
}
