package app.annotation

/**
 * The layout a screen shows, read by AnnotationResolver up the class chain.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Layout(val value: Int)
