/*
 * Tree leaf that visitors handle on its own and that never starts with punctuation.
 */
package app.courseware

class LeafNode : Node() {
  override fun accept(visitor: NodeVisitor) {
      visitor.visit(this)
  }

  override fun startWithPunctuation(): Boolean {
      return false
  }
}
