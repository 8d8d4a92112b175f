/*
 * Reads the generic type arguments that a class binds on its superclass at runtime. It walks up
 * the superclass chain to the first generically declared parent, then returns the argument at the
 * given index as a Class.
 */
package app.util3

import java.lang.reflect.ParameterizedType

object TypeArgumentResolver {
    /**
     * 从给定类开始向上查找，返回第一个“真正直接声明了 ParameterizedType 的父类”上的类 C。
     */
    fun findParameterizedSuperclass(clazz: Class<*>?): Class<*>? {
        var current = clazz
        while (current != null) {
            if (current.genericSuperclass is ParameterizedType) return current
            current = current.superclass
        }
        return null
    }

    fun <T> getTypeArgumentClass(type: ParameterizedType, index: Int): Class<T> {
        // An out-of-range index throws. A nested generic like List<String> yields List, and a type
        // variable fails the cast.
        var atype = type.actualTypeArguments[index]
        if (atype is ParameterizedType) {
            atype = atype.rawType
        }
        return atype as Class<T>
    }

    fun <T> getSuperclassTypeArgument(clazz: Class<*>, index: Int): Class<T>? {
        val superDeclaringClass = findParameterizedSuperclass(clazz) ?: return null
        val specificizedType = superDeclaringClass.genericSuperclass as ParameterizedType
        return getTypeArgumentClass(specificizedType, index)
    }

    /**
     * For example, an object whose class extends Base<String, Int> gives Integer at index 1.
     */
    fun <T> getTypeArgumentOf(target: Any, index: Int): Class<T>? {
        return getSuperclassTypeArgument(target::class.java, index)
    }
}
