/*
 * A Mappable wrapper pairing a list of Node2 content nodes with a numeric extra value.
 */
package app.courseware

import com.ll100.leaf.model.Mappable

class FormattedContent : Mappable {
  var extra: Long = 0
  var formattedContent: List<Node2> = mutableListOf()
}
