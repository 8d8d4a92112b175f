/*
 * Content node whose accept calls the visitor's Paragraph overload of visit.
 */
package app.courseware

class Paragraph : Node2() {
    override fun accept(visitor: NodeVisitor) {
        visitor.visit(this)
    }
}
