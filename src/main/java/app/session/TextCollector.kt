/*
 * Walks courseware node trees and records the content string of every ImageNode that has one,
 * descending through section, group, container and formula nodes. texts is never reset, so one
 * instance gathers results from all its visitNodes calls.
 */
package app.session

import app.courseware.Annotation
import app.courseware.ContainerNode2
import app.courseware.FormulaNode
import app.courseware.ImageNode
import app.courseware.NodeGroup
import app.courseware.NodeVisitor
import app.courseware.SectionGroup

// Collects the content strings found in node trees
class TextCollector : NodeVisitor() {
    var texts: MutableList<String> = mutableListOf()

    /**
     * Children are visited before the summary, which fixes the order of the collected strings.
     */
    override fun visit(node: SectionGroup) {
        node.children.forEach { it.accept(this) }
        node.summary.forEach { it.accept(this) }
    }

    override fun visit(node: NodeGroup) {
        node.children.forEach { it.accept(this) }
    }

    override fun visit(node: ImageNode) {
        // Nodes without content add nothing.
        if (node.content != null)
            texts.add(node.content!!)
    }

    override fun visit(node: ContainerNode2) {
        node.children.forEach { it.accept(this) }
    }

    override fun visit(node: FormulaNode) {
        node.children.forEach { it.accept(this) }
    }

    fun visitNodes(nodes: List<Annotation>) {
        nodes.forEach { it.accept(this) }
    }

}
