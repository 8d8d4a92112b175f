/*
 * Both touch hooks return false, so the pager neither takes touches from its pages nor handles
 * drags itself. Taps still reach the children, swipes do nothing, and setCurrentItem still changes
 * pages.
 */
package com.ll100.leaf.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The home screens' pager: pages change through the tabs only, not by swiping.
 */
public class MainViewPager extends ViewPager {
    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
