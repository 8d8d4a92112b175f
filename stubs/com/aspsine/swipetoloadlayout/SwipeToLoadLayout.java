// Stand-in for SwipeToLoadLayout (com.github.Aspsine, a JitPack library, not served): a vertical
// layout around the list (@id/swipe_target) and an optional header (@id/swipe_refresh_header).
// Turning refreshing on, from the code or by pulling the list down from its top, calls the
// refresh listener; turning it off completes the header.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public class SwipeToLoadLayout extends LinearLayout {
  private OnRefreshListener onRefreshListener;
  private boolean refreshing;
  private boolean refreshEnabled = true;
  private float downY;

  public SwipeToLoadLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
  }

  public void setOnRefreshListener(OnRefreshListener listener) {
    onRefreshListener = listener;
  }

  public void setRefreshEnabled(boolean enabled) {
    refreshEnabled = enabled;
  }

  public void setRefreshing(boolean refreshing) {
    if (refreshing == this.refreshing || (refreshing && !refreshEnabled)) {
      return;
    }
    this.refreshing = refreshing;
    View header = findViewById(getResources().getIdentifier("swipe_refresh_header", "id", getContext().getPackageName()));
    if (refreshing) {
      if (header instanceof SwipeTrigger) {
        ((SwipeTrigger) header).onPrepare();
      }
      if (header instanceof SwipeRefreshTrigger) {
        ((SwipeRefreshTrigger) header).onRefresh();
      }
      if (onRefreshListener != null) {
        onRefreshListener.onRefresh();
      }
    } else if (header instanceof SwipeTrigger) {
      ((SwipeTrigger) header).complete();
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downY = event.getY();
    } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > getHeight() / 5f) {
      View target = findViewById(getResources().getIdentifier("swipe_target", "id", getContext().getPackageName()));
      boolean atTop = !(target instanceof AbsListView) || !target.canScrollVertically(-1);
      if (atTop) {
        setRefreshing(true);
      }
    }
    // Never takes the gesture, so unlike the library nothing slides. The header only hears
    // onPrepare, onRefresh and complete, never onSwipe, onRelease or onReset.
    return false;
  }
}
