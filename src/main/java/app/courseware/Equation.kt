/*
 * Content node whose accept calls the visitor's Equation overload of visit.
 */
package app.courseware

class Equation : ParentItem() {
    override fun accept(visitor: NodeVisitor) {
        visitor.visit(this)
    }
}
