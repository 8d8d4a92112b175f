/*
 * A serializable timed comment with a position, optional text and speech results, and its position
 * must be assigned before it is read.
 */
package app.courseware

import com.ll100.leaf.model.Mappable
import java.io.Serializable

class TimedComment: Serializable, Mappable {
  var py: Boolean = false
  var time: Double? = null
  var duration: Double? = null
  lateinit var position: String
  var content: String? = null

  var infos = mutableListOf<SpeechResult>()
}
