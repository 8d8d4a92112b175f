/*
 * A content node holding child nodes and an optional SpeechResult token; it routes itself to the
 * visitor's NodeGroup overload and never starts with punctuation.
 */
package app.courseware

class NodeGroup : Node() {
  var children: List<Node> = mutableListOf()
  var token: SpeechResult? = null

  override fun accept(visitor: NodeVisitor) {
    visitor.visit(this)
  }

  override fun startWithPunctuation(): Boolean {
    return false
  }
}
