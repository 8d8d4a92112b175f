// Stand-in for the app's renamed RxJava BiFunction (rp.c_2).
package rp

fun interface c_2<A, B, R> {
    fun apply(a: A, b: B): R
}
