// Stand-in for the renamed RxJava 2 Consumer (io.reactivex.c.d_2).
package io.reactivex.c

fun interface d_2<T> {
    fun accept(value: T)
}
