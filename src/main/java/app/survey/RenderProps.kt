/*
 * Holds text size, width, color, alpha and class names for rendering; copy gets its own class name
 * list but shares the same highLightPositions map.
 */
package app.survey

open class RenderProps(
    var baseSize: Float,
    var scale: Float,
    var width: Int,
    val id: Long,
    var textColor: Int,
    var highLightPositions: MutableMap<String, String> = HashMap()
) {

    var classNames = mutableListOf<String>()

    var alpha: Float = 1.0f

    open fun copy(): RenderProps {
        val copy = RenderProps(baseSize, scale, width, id, textColor, highLightPositions)
        copy.alpha = alpha
        copy.classNames.addAll(classNames)
        return copy
    }

}
