/*
 * Base for serializable, mappable models whose equality and hash follow primaryValue, which
 * defaults to id and can be overridden by subclasses to change identity.
 */
package app.courseware

import com.ll100.leaf.model.Mappable

import java.io.Serializable

open class BaseModel: Serializable, Mappable {
    open val primaryValue: Any?
        get() {
            return id
        }

    var id: Long = 0

    override fun hashCode(): Int {
        return if (primaryValue != null) {
            primaryValue.hashCode()
        } else {
            super.hashCode()
        }
    }

    override fun equals(other: Any?): Boolean {
        // Falls back to reference equality only when primaryValue is null; with the default id,
        // two models that both have id 0 compare equal.
        return if (other is BaseModel && primaryValue != null) {
            other.primaryValue == primaryValue
        } else {
            super.equals(other)
        }
    }

}
