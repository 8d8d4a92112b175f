/*
 * Overrides accept so the visitor's overload for ContentNode is chosen.
 */
package app.courseware

class ContentNode: ContainerNode() {
  override fun accept(visitor: NodeVisitor) {
    visitor.visit(this)
  }
}
