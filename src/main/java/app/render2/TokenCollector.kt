/*
 * Walks a courseware tree depth-first and gathers speech tokens in document order, with texts
 * holding all their texts flattened in the same order. Most overloads just recurse into children;
 * tokens are taken only from NodeGroup and from AnnotatedText content items. NodeView uses it both
 * to index tokens by uid and to gather the tokens of each extra entry.
 */
package app.render2

import app.courseware.AnnotatedText
import app.courseware.CoursewareNode
import app.courseware.Equation
import app.courseware.FormulaNode
import app.courseware.ListNode
import app.courseware.Node
import app.courseware.NodeGroup
import app.courseware.NodeVisitor
import app.courseware.Section
import app.courseware.SpeechResult
import app.courseware.TextNode
import app.courseware.TreeNode

class TokenCollector: NodeVisitor() {
    var tokens = mutableListOf<SpeechResult>()
    var texts = mutableListOf<String>()

    override fun visit(node: CoursewareNode) {
        for (child in node.children) {
            child.accept(this)
        }
    }

    override fun visit(node: ListNode) {
        for (child in node.children) {
            child.accept(this)
        }
    }

    override fun visit(node: NodeGroup) {
        // A grouped token stands for the whole group, so its children are not searched; e.g. a
        // tokened group over two tokened children adds one token, not three.
        if (node.token != null) {
            tokens.add(node.token!!)
            texts.addAll(node.token!!.texts)
            return
        }

        for (child in node.children) {
            child.accept(this)
        }
    }

    override fun visit(node: FormulaNode) {
        for (child in node.children) {
            child.accept(this)
        }
    }

    override fun visit(node: TextNode) {
        for (child in node.children) {
            child.accept(this)
        }
    }

    override fun visit(node: AnnotatedText) {
        // Only direct content items are checked, and items without a token are skipped.
        for (item in node.contentChildren) {
            if (item.token != null) {
                tokens.add(item.token!!)
                texts.addAll(item.token!!.texts)
            }
        }
    }

    override fun visit(node: Section) {
        for (child in node.children) {
            child.accept(this)
        }
    }

    override fun visit(node: Equation) {
        for (child in node.children) {
            child.accept(this)
        }
    }

    override fun visit(node: TreeNode) {
        for (child in node.children) {
            child.accept(this)
        }
    }

    fun collect(nodes: List<Node>) {
        for (node in nodes) {
            node.accept(this)
        }
    }
}
