/*
 * A node that holds a list of child nodes, empty by default.
 */
package app.courseware

open class ParentItem : Node2()
{
    var children: List<Node> = ArrayList()
}
