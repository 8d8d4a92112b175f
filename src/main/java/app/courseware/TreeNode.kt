/*
 * Node holding Equation children; accept passes this TreeNode itself to the visitor's visit.
 */
package app.courseware

class TreeNode : Node2() {
    var children: MutableList<Equation> = ArrayList()

    override fun accept(visitor: NodeVisitor){
        visitor.visit(this)
    }
}
