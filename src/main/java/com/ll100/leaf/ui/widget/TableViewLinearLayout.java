/*
 * A vertical LinearLayout that draws the tableview_divider drawable before the first child,
 * between children and after the last one, giving table-style row separators. Only the constructor
 * used for XML inflation applies these settings, and the other two constructors keep the
 * LinearLayout defaults.
 */
package com.ll100.leaf.ui.widget;

import android.content.Context;
import androidx.core.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ll100.leaf.R;

public class TableViewLinearLayout extends LinearLayout {

    public TableViewLinearLayout(Context context) {
        super(context);
    }

    public TableViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setDividerDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tableview_divider, context.getTheme()));
        setShowDividers(SHOW_DIVIDER_BEGINNING | SHOW_DIVIDER_MIDDLE | SHOW_DIVIDER_END);
    }

    public TableViewLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
