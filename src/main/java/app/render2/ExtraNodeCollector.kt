/*
 * Walks a courseware node tree depth-first and records every node whose extra is set, keyed by
 * that extra, in the order each key is first met. Each visit overload checks the node's own extra
 * and then recurses into its children, except AnnotatedText, which is treated as a leaf. collect
 * is the entry point for a list of roots, and entries keeps growing across calls.
 */
package app.render2

import app.courseware.Annotation
import app.courseware.AnnotatedText
import app.courseware.CoursewareNode
import app.courseware.Equation
import app.courseware.FormulaNode
import app.courseware.ListNode
import app.courseware.NodeGroup
import app.courseware.NodeVisitor
import app.courseware.PlaybackInfo
import app.courseware.Section
import app.courseware.TextNode
import app.courseware.TreeNode

class ExtraNodeCollector: NodeVisitor() {
    /**
     * Insertion-ordered, so iteration follows first discovery; if two nodes share an extra, the
     * key keeps its first position but maps to the later node, e.g. A(x), B(y), C(x) gives x→C
     * then y→B. NodeView numbers entry paths by this order.
     */
    var entries = LinkedHashMap<PlaybackInfo, Annotation>()

    override fun visit(node: CoursewareNode) {
        if (node.extra != null) {
            entries[node.extra!!] = node
        }
        for (child in node.children) {
            child.accept(this)
        }
    }

    override fun visit(node: ListNode) {
        if (node.extra != null) {
            entries[node.extra!!] = node
        }
        for (child in node.children) {
            child.accept(this)
        }
    }

    override fun visit(node: NodeGroup) {
        if (node.extra != null) {
            entries[node.extra!!] = node
        }
        for (child in node.children) {
            child.accept(this)
        }
    }

    override fun visit(node: FormulaNode) {
        if (node.extra != null) {
            entries[node.extra!!] = node
        }
        for (child in node.children) {
            child.accept(this)
        }
    }

    override fun visit(node: TextNode) {
        if (node.extra != null) {
            entries[node.extra!!] = node
        }
        for (child in node.children) {
            child.accept(this)
        }
    }

    /**
     * No recursion here, so nothing below an AnnotatedText is searched for extras.
     */
    override fun visit(node: AnnotatedText) {
        if (node.extra != null) {
            entries[node.extra!!] = node
        }
    }

    override fun visit(node: Section) {
        if (node.extra != null) {
            entries[node.extra!!] = node
        }
        for (child in node.children) {
            child.accept(this)
        }
    }

    override fun visit(node: Equation) {
        if (node.extra != null) {
            entries[node.extra!!] = node
        }
        for (child in node.children) {
            child.accept(this)
        }
    }

    override fun visit(node: TreeNode) {
        if (node.extra != null) {
            entries[node.extra!!] = node
        }
        for (child in node.children) {
            child.accept(this)
        }
    }

    fun collect(nodes: List<Annotation>) {
        for (node in nodes) {
            node.accept(this)
        }
    }
}
