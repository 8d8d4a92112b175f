/*
 * Pairs a container node with its group index, mutable repeat index and input mapping.
 */
package app.survey

import app.courseware.ContainerNode2

class InputGroupBinding(
    val groupIndex: Int,
    var repeatIndex: Int,
    val inputGroupElement: ContainerNode2,
    var inputMapping: MutableMap<Int, Pair<Int, Int>> = HashMap()
)
