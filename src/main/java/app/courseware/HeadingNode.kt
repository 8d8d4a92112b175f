/*
 * accept hands the node to the visitor's HeadingNode overload; the four subclasses only fix the
 * level.
 */
package app.courseware

/**
 * A heading block; its level, 1 to 4, sizes the text.
 */
open class HeadingNode(val level: Int) : ParentItem() {
    override fun accept(visitor: NodeVisitor) {
        visitor.visit(this)
    }
}

class Heading1 : HeadingNode(1)

class Heading2 : HeadingNode(2)

class Heading3 : HeadingNode(3)

class Heading4 : HeadingNode(4)
