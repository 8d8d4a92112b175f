/*
 * Stacks its children vertically with the divider drawable drawn before the first child, between
 * each pair of children and after the last one. The setup sits in init, so every overload of the
 * constructor gets it.
 */
package com.ll100.leaf.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import h1.i_2
import res.R2

class TableViewLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        orientation = LinearLayout.VERTICAL
        dividerDrawable = i_2.g(resources, R2.drawable.tableview_divider, context.theme)
        showDividers = LinearLayout.SHOW_DIVIDER_BEGINNING or LinearLayout.SHOW_DIVIDER_MIDDLE or LinearLayout.SHOW_DIVIDER_END
    }

}
