// Stand-in for nex3z's FlowLayout (not on Maven Central): lays its children left to right and
// starts a new row where the next child does not fit.
package com.nex3z.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
  public FlowLayout(Context context) {
    this(context, null);
  }

  /**
   * The attribute set only reaches ViewGroup, so the spacing, gravity and row-limit attributes
   * that the real FlowLayout reads are ignored and children sit edge to edge.
   */
  public FlowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
    int x = 0, rowHeight = 0, height = 0, widest = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) continue;
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
      if (x > 0 && x + w > maxWidth) {
        height += rowHeight;
        x = 0;
        rowHeight = 0;
      }
      x += w;
      rowHeight = Math.max(rowHeight, h);
      widest = Math.max(widest, x);
    }
    height += rowHeight + getPaddingTop() + getPaddingBottom();
    setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int maxRight = r - l - getPaddingRight();
    int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) continue;
      int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
      if (x > getPaddingLeft() && x + w > maxRight) {
        x = getPaddingLeft();
        y += rowHeight;
        rowHeight = 0;
      }
      child.layout(x, y, x + w, y + h);
      x += w;
      rowHeight = Math.max(rowHeight, h);
    }
  }
}
