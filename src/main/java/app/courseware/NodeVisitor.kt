package app.courseware

// Visitor with empty default handlers; subclasses override only the node types they care about.
open class NodeVisitor {
	/**
	 * Overloads are picked by the argument's compile-time type, so a node held as a supertype
	 * reaches that supertype's handler.
	 */
	open fun visit(node:Section) {}
	open fun visit(node:AnnotatedText) {}
	open fun visit(node:TextNode) {}
	open fun visit(node:VisitableElement) { visit(node as ListNode) }
	open fun visit(node:Equation) {}
	open fun visit(node:FormulaNode) {}
	open fun visit(node:ImageNode) {}
	open fun visit(node:TreeNode) {}
	open fun visit(node:LeafNode) {}
	open fun visit(node:Annotation) {}
	open fun visit(node:ContainerNode2) {}
	open fun visit(node:GroupNode) {}
	open fun visit(node:Paragraph) {}
	open fun visit(node:NodeGroup) {}
	open fun visit(node:ContentNode) { visit(node as ListNode) }
	open fun visit(node:SectionGroup) {}
	open fun visit(node:NodeItem) {}
	open fun visit(node:RichTextNode) {}
	open fun visit(node:CoursewareNode) {}
	open fun visit(node:HeadingNode) {}
	/** Either kind of list, ul or ol, unless the visitor handles that kind itself. */
	open fun visit(node:ListNode) {}
}
