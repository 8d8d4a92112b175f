/*
 * Node2 subclass holding a read-only list of child nodes, initially empty.
 */
package app.courseware

open class CompositeNode : Node2() {
	var children: List<Node2> = ArrayList()
}
