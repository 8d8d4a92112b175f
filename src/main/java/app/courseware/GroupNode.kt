/*
 * Groups ordered child nodes; accept passes only this group to the visitor, not each child.
 */
package app.courseware

class GroupNode : Node2() {
    lateinit var parentType: String
    var position: Int = 0
    var children: List<Node2> = ArrayList()

    override fun accept(visitor: NodeVisitor) {
        visitor.visit(this)
    }
}
