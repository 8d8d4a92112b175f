// Stand-in for SwipeToLoadLayout's refresh header callback (not served).
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
  void onRefresh();
}
