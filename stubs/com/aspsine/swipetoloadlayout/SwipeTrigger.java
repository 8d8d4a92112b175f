// Stand-in for SwipeToLoadLayout's header callbacks (not served).
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
  void onPrepare();

  void onSwipe(int y, boolean isComplete);

  void onRelease();

  void complete();

  void onReset();
}
