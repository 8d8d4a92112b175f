/*
 * Formula node whose accept hands it to the visitor's best-matching visit overload.
 */
package app.courseware

open class FormulaNode: ParentItem() {
    override
    fun accept(visitor: NodeVisitor) {
        visitor.visit(this)
    }
}
