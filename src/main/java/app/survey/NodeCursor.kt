/*
 * Tracks the node index a renderer is visiting and asks the following nodes whether they start
 * with punctuation.
 */
package app.survey

import app.courseware.Node

open class NodeCursor {
  var index = -1;
  lateinit var nodes: List<Node>

  fun hasPunctuationAhead(): Boolean {
    for (i in (index + 1) until nodes.size) {
      val punctuation = nodes[i].startWithPunctuation()
      if (punctuation != null) return punctuation
    }
    return false
  }
}
