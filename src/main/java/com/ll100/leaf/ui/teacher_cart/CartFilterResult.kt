/*
 * 101 must stay distinct from the other result codes the same caller receives.
 */
package com.ll100.leaf.ui.teacher_cart

/** The result code with which the cart's filter pickers hand back the filter chosen. */
object CartFilterResult {
    const val ok = 101
}
