// Stand-in for AVLoadingIndicatorView (com.wang.avi, not served): a plain view where the
// animated loading indicator would be.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
  /**
   * Only the XML constructor exists here, while the real view also offers show and hide.
   */
  public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
