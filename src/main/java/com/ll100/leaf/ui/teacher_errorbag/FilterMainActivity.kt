/*
 * Holds request code 106 in an enum whose value() gives the int a caller passes when starting the
 * category picker. The companion alias lets callers write FilterMainActivity.categoryRequest.
 */
package com.ll100.leaf.ui.teacher_errorbag

import com.ll100.leaf.common.BaseActivity

/**
 * The error book's filter screen is not in the tree (nothing starts it): only its request code for
 * picking a question category (FilterCategoryActivity) is used, by the cart's unit filter.
 */
abstract class FilterMainActivity : BaseActivity() {
    enum class RequestCodes(private val code: Int) {
        categoryRequest(106);

        fun value() = code
    }

    companion object {
        val categoryRequest = RequestCodes.categoryRequest
    }
}
