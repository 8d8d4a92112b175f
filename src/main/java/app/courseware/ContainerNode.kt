package app.courseware

/**
 * Unlike CompositeNode, children here are mutable and hold only ContainerNode2.
 */
open class ContainerNode : Node2() {
	var children: MutableList<ContainerNode2> = ArrayList()
}
