/*
 * Holds a heading's text and whether it is primary, both taken from a test entry. The first
 * constructor walks the first node of the entry's formatted content, descending through group
 * nodes and appending the text of each annotated text; the second takes the name as given. accept
 * reports the item to a visitor first as a title, then as a page.
 */
package app.survey

import app.courseware.AnnotatedText
import app.courseware.GroupNode
import app.courseware.NodeVisitor
import app.courseware.TestEntry

open class HeadingItem : SingleEntryGroup {
    var headingText = ""
    var isPrimaryHeading = false

    constructor(entry: TestEntry) : super(entry) {
        // first() throws when the entry has no formatted content.
        entry.formattedContent.first().accept(object : NodeVisitor() {
            override fun visit(annotatedText: AnnotatedText) {
                // Pieces of one text are joined with no separator, e.g. "A" and "B" give "AB".
                headingText += annotatedText.contentChildren.joinToString("") { it.content }
            }

            override fun visit(node: GroupNode) {
                for (child in node.children) {
                    // Children are visited in order, so texts from separate nodes are also joined
                    // without a separator.
                    child.accept(this)
                }
            }
        })

        isPrimaryHeading = entry.isPrimaryHeading
    }

    constructor(entry: TestEntry, name: String) : super(entry) {
        headingText = name
        isPrimaryHeading = entry.isPrimaryHeading
    }

    override fun accept(visitor: PageVisitor) {
        visitor.visitTitle(this)
        visitor.visitPage(this)
    }
}
