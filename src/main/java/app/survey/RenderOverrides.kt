/*
 * Holds optional style overrides and class names that can be layered onto another RenderOverrides
 * or onto RenderProps. A null field means no override and leaves the target's value as it is,
 * while class names are always appended, so applying the same overrides again adds duplicates.
 */
package app.survey

class RenderOverrides {
    var classNames = mutableListOf<String>()
    var textColor: Int? = null
    var sizeMultiplier: Float? = null
    var alpha: Float? = null

    /**
     * Only set fields overwrite the target; e.g. with just alpha 0.5 set, the target keeps its
     * color and multiplier.
     */
    fun copyOverridesTo(overrides: RenderOverrides) {
        textColor?.let {
            overrides.textColor = it
        }

        sizeMultiplier?.let {
            overrides.sizeMultiplier = it
        }

        alpha?.let {
            overrides.alpha = it
        }

        overrides.classNames.addAll(this.classNames)
    }

    fun applyToProps(props: RenderProps) {
        textColor?.let {
            props.textColor = it
        }

        // The multiplier scales the props' base size
        sizeMultiplier?.let {
            // E.g. baseSize 17 and multiplier 1.5 give scale 25.5, whatever the scale was before.
            props.scale = props.baseSize * it
        }

        alpha?.let {
            props.alpha = it
        }

        props.classNames.addAll(this.classNames)
    }

    fun copy(): RenderOverrides {
        val copy = RenderOverrides()
        // The class name list is copied, so later additions to either object stay separate.
        copy.classNames = classNames.toMutableList()
        copy.textColor = textColor
        copy.sizeMultiplier = sizeMultiplier
        copy.alpha = alpha
        return copy
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as RenderOverrides

        // List equality, so the same class names in another order count as different.
        if (classNames != other.classNames) {
            return false
        }
        if (textColor != other.textColor) {
            return false
        }
        if (sizeMultiplier != other.sizeMultiplier) {
            return false
        }
        if (alpha != other.alpha) {
            return false
        }
        return true;
    }
}
