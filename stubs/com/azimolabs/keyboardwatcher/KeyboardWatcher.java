// Stand-in for KeyboardWatcher (com.azimolabs.keyboardwatcher, not served): reports the soft
// keyboard as shown or closed when the activity's visible frame shrinks or grows back.
package com.azimolabs.keyboardwatcher;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher {
  private final View rootView;
  private OnKeyboardToggleListener listener;
  private boolean shown;
  private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::onGlobalLayout;

  private KeyboardWatcher(Activity activity) {
    rootView = activity.getWindow().getDecorView();
  }

  public static KeyboardWatcher initWith(Activity activity) {
    return new KeyboardWatcher(activity);
  }

  public KeyboardWatcher bindKeyboardWatcher(OnKeyboardToggleListener listener) {
    this.listener = listener;
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    return this;
  }

  public void unbindKeyboardWatcher() {
    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    listener = null;
  }

  private void onGlobalLayout() {
    Rect visible = new Rect();
    rootView.getWindowVisibleDisplayFrame(visible);
    int keyboardSize = rootView.getRootView().getHeight() - visible.bottom;
    boolean nowShown = keyboardSize > rootView.getRootView().getHeight() / 4;
    if (listener != null && nowShown != shown) {
      shown = nowShown;
      if (shown) {
        listener.onKeyboardShown(keyboardSize);
      } else {
        listener.onKeyboardClosed();
      }
    }
  }

  public interface OnKeyboardToggleListener {
    void onKeyboardShown(int keyboardSize);

    void onKeyboardClosed();
  }
}
