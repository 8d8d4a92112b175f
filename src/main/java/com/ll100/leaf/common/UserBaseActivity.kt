/*
 * An activity base that adds the layout's root view, a short toast, and hideProgress, which
 * delegates to BaseActivity's dismissCurrentDialog.
 */
package com.ll100.leaf.common

import android.view.View
import android.view.ViewGroup
import android.widget.Toast

/**
 * A screen of a signed-in account.
 */
open class UserBaseActivity : BaseActivity() {
    /**
     * The root view of the layout set with setContentView, or null before it.
     */
    val contentView: View?
        get() = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)

    fun hideProgress() = dismissCurrentDialog()

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
