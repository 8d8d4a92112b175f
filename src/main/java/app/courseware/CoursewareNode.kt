/*
 * Composite node that hands itself to the visitor's visit method.
 */
package app.courseware

class CoursewareNode: CompositeNode() {
    override fun accept(visitor: NodeVisitor) {
        visitor.visit(this)
    }
}
