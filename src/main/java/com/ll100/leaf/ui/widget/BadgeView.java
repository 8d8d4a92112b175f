/*
 * A TextView that styles itself as a white-on-red rounded bubble. Once given a target, it wraps
 * that target in a FrameLayout so the badge can overlap the target's corner. Use it in this order:
 * construct, call setTargetView, then call setBadgeCount as counts change. Margins can be set at
 * any time, because the FrameLayout params exist from the constructor.
 */
package com.ll100.leaf.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red count bubble laid over the top right of a target view; hidden while the count is zero.
 */
public class BadgeView extends TextView {
    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        // A radius of 100 px is more than half the height of a small badge, so both ends round
        // fully into a pill or circle.
        background.setCornerRadius(100);
        background.setColor(Color.RED);
        setBackground(background);
        // END | TOP gravity is what places the badge at the top right of the frame. Being
        // FrameLayout params, these are also what setBadgeMargin casts to.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        // Hidden until setBadgeCount gives a positive count.
        setVisibility(GONE);
    }

    /**
     * Puts the target and this badge in a frame that takes the target's place in its parent.
     */
    public void setTargetView(android.view.View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame = new FrameLayout(getContext());
        // When the target has no parent, the frame is built but not attached anywhere.
        if (parent != null) {
            int index = parent.indexOfChild(target);
            // The target must leave its parent first, because a view can have only one parent and
            // frame.addView below would otherwise throw.
            parent.removeView(target);
            // The frame takes the target's index and layout params, so it fills the same slot
            // under the same sizing rules.
            parent.addView(frame, index, target.getLayoutParams());
        }
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added without params, so the badge keeps its own END | TOP params and is drawn above the
        // target, which was added first.
        frame.addView(this);
    }

    public void setBadgeMargin(int left, int top, int right, int bottom) {
        // The margins are in dp and are truncated to whole pixels: at density 3, 4 dp becomes 12
        // px; at 2.625, 5 dp becomes 13 px.
        float density = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins((int) (left * density), (int) (top * density), (int) (right * density), (int) (bottom * density));
        setLayoutParams(params);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // A zero or negative count hides the badge, although its text is still updated.
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
