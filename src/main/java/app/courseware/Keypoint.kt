/*
 * Pairs a keypoint label with a numeric weight that defaults to zero.
 */
package app.courseware

import com.ll100.leaf.model.Mappable

import java.io.Serializable

class Keypoint: Serializable, Mappable {
    lateinit var keypoint: String
    var weight: Double = 0.0
}
