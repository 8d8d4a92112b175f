/*
 * A container node that passes itself to the visitor's visit method.
 */
package app.courseware

class VisitableElement: ContainerNode() {
  override fun accept(visitor: NodeVisitor) {
    visitor.visit(this)
  }
}
