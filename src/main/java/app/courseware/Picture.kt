/*
 * Serializable image description with width, height and data held as strings; Gson reads the
 * optional alignment from a hyphenated JSON key.
 */
package app.courseware

import com.google.gson.annotations.SerializedName
import com.ll100.leaf.model.Mappable
import java.io.Serializable

class Picture : Serializable, Mappable {
    lateinit var width: String
    lateinit var height: String
    lateinit var data: String
    @SerializedName("vertical-align")
    var verticalAlign: String? = null
}
