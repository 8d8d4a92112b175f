/*
 * Builds a ParameterizedType at runtime from a raw type and its type arguments, with no owner
 * type, such as the generic types ObjectCache hands to Gson.
 */
package app.util3

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ParameterizedTypeImpl(rawType: Type, vararg actualTypeArguments: Type) : ParameterizedType {
    var raw: Type = rawType
    var typeArguments: Array<out Type> = actualTypeArguments

    override fun getActualTypeArguments(): Array<out Type> = typeArguments

    override fun getOwnerType(): Type? = null

    override fun getRawType(): Type = raw
}
