/*
 * Result keyed by uid with text lines and an optional accuracy; it does not extend BaseModel, so
 * uses default equality.
 */
package app.courseware

import com.ll100.leaf.model.Mappable

import java.io.Serializable
import java.math.BigDecimal

class SpeechResult : Serializable, Mappable {
    lateinit var uid: String
    var texts: MutableList<String> = ArrayList<String>()
    var accuracy: BigDecimal? = null
}
