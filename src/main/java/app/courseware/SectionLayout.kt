/*
 * Serializable, mappable layout made of header test entries and playlist content sections.
 */
package app.courseware

import com.ll100.leaf.model.Mappable
import java.io.Serializable

class SectionLayout : Serializable, Mappable {
  var headers: MutableList<TestEntry> = mutableListOf()
  var sections: MutableList<PlaylistContent> = mutableListOf()
}
