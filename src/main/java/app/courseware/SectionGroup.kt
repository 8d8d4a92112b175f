/*
 * Section node holding summary nodes and child nodes, dispatched to a visitor through accept.
 */
package app.courseware

class SectionGroup : Node2() {
    /** 小标题说明文字 */
    var summary: List<Node> = mutableListOf()

    /** 子节点 */
    var children: List<Node2> = mutableListOf()

    override fun accept(visitor: NodeVisitor) {
        visitor.visit(this)
    }
}
