/*
 * A header view for the SwipeToLoadLayout pull-to-refresh: a white, centered text label whose text
 * the layout changes through its trigger callbacks. onPrepare sets the pull prompt, onRefresh sets
 * the in-progress text and complete sets the success text, while swipe, release and reset leave
 * the label as it is.
 */
package com.ll100.leaf.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.ll100.leaf.util.DisplayUtils;

public class CustomSwipeRefreshView extends TextView implements SwipeRefreshTrigger, SwipeTrigger {

    public CustomSwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xffffffff);
        setGravity(Gravity.CENTER);
        // Ten dp converted to pixels, so the padding on all four sides scales with screen density.
        int padding = DisplayUtils.dp2px(context, 10f);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void onRefresh() {
        setText("正在刷新数据中...");
    }

    @Override
    public void onPrepare() {
        setText("下拉可以刷新");
    }

    @Override
    public void onSwipe(int y, boolean isComplete) {
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void complete() {
        setText("刷新成功");
    }

    @Override
    public void onReset() {

    }
}
