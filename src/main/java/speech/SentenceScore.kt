/*
 * Holds a sentence's overall score together with the per-word scores behind it.
 */
package speech

import com.ll100.leaf.model.Mappable
import java.io.Serializable

class SentenceScore : java.io.Serializable, Mappable {
    var overall = 0.0
    var details: List<WordScore> = ArrayList()
}
