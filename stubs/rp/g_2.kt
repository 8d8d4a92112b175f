// Stand-in for the app's renamed RxJava Consumer (rp.g_2).
package rp

fun interface g_2<T> {
    fun accept(value: T)
}
