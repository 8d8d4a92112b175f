package app.annotation

object AnnotationResolver {

    // Looks for the annotation on the class itself, then up its superclass chain.
    fun findAnnotationValue(clazz: Class<*>): Int? {
        if (clazz.isAnnotationPresent(Layout::class.java)) {
            // Returns the first value found up the chain, or null once the chain ends.
            return clazz.getAnnotation(Layout::class.java)?.value
        } else {
            val superclass = clazz.superclass
            if (superclass != null) {
                return findAnnotationValue(superclass)
            }
            return null
        }
    }

    fun findAnnotationValueOf(instance: Any): Int? {
        // Uses the runtime class, so a subclass picks up an ancestor's value.
        return findAnnotationValue(instance.javaClass)
    }
}
