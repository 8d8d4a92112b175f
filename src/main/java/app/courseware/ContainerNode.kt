package app.courseware

/**
 * Unlike CompositeNode, children here are mutable and hold only the list items.
 */
open class ContainerNode : Node2() {
	var children: MutableList<GroupNode> = ArrayList()
}

/** A list block, ul or ol. */
typealias ListNode = ContainerNode
