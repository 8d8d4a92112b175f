/*
 * Serializable block holding text content, a list of width strings and an optional speech result.
 */
package app.courseware

import com.ll100.leaf.model.Mappable
import java.io.Serializable

class ContentBlock : Serializable, Mappable {
    var width: MutableList<String> = mutableListOf()
    lateinit var content: String
    var token: SpeechResult? = null
}
