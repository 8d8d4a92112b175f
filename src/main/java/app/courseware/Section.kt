/*
 * Container node holding child tree nodes; accept calls the visitor's Section overload.
 */
package app.courseware

class Section : Node2() {
    var children: List<TreeNode> = arrayListOf()

    override fun accept(visitor: NodeVisitor) {
        visitor.visit(this)
    }
}
