/*
 * Branch node of a visitable tree whose punctuation check is decided by the first child that
 * yields a value, and is false when there are no children.
 */
package app.courseware

import java.util.ArrayList

class ContainerNode2 : Node() {
    var children: List<Node> = ArrayList()

    override fun accept(visitor: NodeVisitor) {
        visitor.visit(this)
    }

    override fun startWithPunctuation(): Boolean {
        for (n in children) {
            n.startWithPunctuation()?.apply { return this }
        }
        return false
    }
}
