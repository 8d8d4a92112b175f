/*
 * value() gives 103, the code for a chosen unit filter.
 */
package com.ll100.leaf.ui.teacher_cart

/** Result codes of the cart's screens. */
enum class ResultCodes(private val code: Int) {
    filterUnit(103);

    fun value() = code
}
