/*
 * Finds the class type that a request subclass passes to its generic superclass, which lets
 * TypedApiRequest know what to parse responses into.
 */
package api.request

import java.lang.reflect.ParameterizedType

object GenericTypeResolver {
  /**
   * Walks up from target until it reaches a class whose direct superclass is parameterized. For
   * DeviceUpdateRequest the result is DeviceUpdateRequest itself, because its superclass is
   * TypedApiRequest<ApiResponse>. Null means no such class exists.
   */
  fun findGenericSuperclass(target: Class<*>?): Class<*>? {
    var searchType: Class<*>? = target
    while (searchType != null) {
      if (searchType.genericSuperclass is ParameterizedType) {
        return searchType
      } else {
        searchType = searchType.superclass
      }
    }
    return null
  }

  /**
   * A parameterized argument is reduced to its raw class, so List<String> gives List. An index
   * past the argument count throws.
   */
  fun <T> getRawTypeArgument(p: ParameterizedType, index: Int): Class<T> {
    val typeArg = p.actualTypeArguments[index]
    return if (typeArg is ParameterizedType) typeArg.rawType as Class<T> else typeArg as Class<T>
  }

  fun <T> getSuperTypeArgument(target: Class<*>, index: Int): Class<T>? {
    val superType = findGenericSuperclass(target)
    if (superType == null) {
      return null
    } else {
      val p = superType.genericSuperclass as ParameterizedType
      return getRawTypeArgument(p, index)
    }
  }

  fun <T> getTargetTypeArgument(target: Any, index: Int): Class<T>? {
    return getSuperTypeArgument(target.javaClass, index)
  }
}
