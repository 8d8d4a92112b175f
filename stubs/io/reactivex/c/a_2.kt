// Stand-in for the renamed RxJava 2 Action (io.reactivex.c.a_2).
package io.reactivex.c

fun interface a_2 {
    fun run()
}
