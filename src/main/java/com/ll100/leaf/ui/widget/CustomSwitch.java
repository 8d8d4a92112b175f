/*
 * A SwitchCompat that, after the normal drawing, paints the on/off text a second time in a fixed
 * gray color at a position it computes from the thumb. It reads SwitchCompat's private text
 * layouts, text paint and thumb drawable, and calls its private getTargetCheckedState, all through
 * reflection on the direct superclass, so those member names must exist there. Any reflection or
 * drawing failure is caught and printed, which leaves only the default drawing.
 */
package com.ll100.leaf.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.SwitchCompat;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.ll100.leaf.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CustomSwitch extends SwitchCompat {

    public CustomSwitch(Context context) {
        super(context);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Saves the canvas so that restoreToCount undoes the translate below.
            int sc = canvas.save();

            Method method = this.getClass().getSuperclass().getDeclaredMethod("getTargetCheckedState");
            method.setAccessible(true);

            Layout mOnLayout = (Layout) getField("mOnLayout").get(this);
            Layout mOffLayout = (Layout) getField("mOffLayout").get(this);
            TextPaint mTextPaint = (TextPaint) getField("mTextPaint").get(this);
            Drawable mThumbDrawable = (Drawable) getField("mThumbDrawable").get(this);

            Boolean flag = (Boolean) method.invoke(this);
            // When the target state is true, the off layout is drawn; otherwise the on layout is
            // drawn.
            Layout layout = flag ? mOffLayout : mOnLayout;
            if (layout != null) {
                int[] drawableState = getDrawableState();
                mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.vip_gray));
                mTextPaint.drawableState = drawableState;
                Rect bounds = mThumbDrawable.getBounds();
                int left;
                if (flag) {
                    // Example: thumb bounds 60..120 and a 20 px wide layout give left = (180 / 3 -
                    // 20) / 2 = 20.
                    left = ((bounds.left + bounds.right) / 3 - layout.getWidth()) / 2;
                } else {
                    // With the same numbers, this branch gives left = (180 * 3 - 20) / 2 = 260.
                    left = ((bounds.left + bounds.right) * 3 - layout.getWidth()) / 2;
                }
                // Centers the text within the thumb's height; for example, a 40 px thumb and 16 px
                // text give top = (40 - 16) / 2 = 12.
                int top = (bounds.bottom - bounds.top - layout.getHeight()) / 2;
                canvas.translate(left, top);
                layout.draw(canvas);
            }
            canvas.restoreToCount(sc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a declared field of the direct superclass by name and makes it readable; it throws
     * if no such field exists, and onDraw catches that.
     */
    private Field getField(String fieldName) throws Exception {
        Field mOnLayoutField = this.getClass().getSuperclass().getDeclaredField(fieldName);
        mOnLayoutField.setAccessible(true);
        return mOnLayoutField;
    }
}
