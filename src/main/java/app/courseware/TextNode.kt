/*
 * Text node whose accept hands it to the visitor's best-matching visit overload.
 */
package app.courseware

class TextNode: CompositeNode() {
    override fun accept(visitor: NodeVisitor) {
        visitor.visit(this)
    }
}
