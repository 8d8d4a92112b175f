/*
 * Serializable, Mappable holder for SpeechResult entries and detail maps, both starting empty.
 */
package app.channel

import app.courseware.SpeechResult
import com.ll100.leaf.model.Mappable
import java.io.Serializable

class TokenBundle : Serializable, Mappable {
    var tokenInfos: List<SpeechResult> = mutableListOf()
    var tokenDetails: List<Map<String, Any>> = mutableListOf()
}
