/*
 * Serializable playback details with optional time and duration, plus string fields where py
 * defaults to "0".
 */
package app.courseware

import com.ll100.leaf.model.Mappable
import java.io.Serializable

class PlaybackInfo: Serializable, Mappable {

  var time: Double? = null
  var duration: Double? = null

  var py: String = "0"
  var position: String? = null
  var testing: String? = null
}
