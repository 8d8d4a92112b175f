// Stand-in for cachapa's ExpandableLayout (not on Maven Central): a frame that shows its content
// when expanded and hides it when collapsed, without the animation.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {
  /**
   * This starts expanded, while the library reads el_expanded and starts collapsed by default.
   */
  private boolean expanded = true;

  public ExpandableLayout(Context context) {
    this(context, null);
  }

  public ExpandableLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void expand() {
    expanded = true;
    setVisibility(VISIBLE);
  }

  public void collapse() {
    expanded = false;
    setVisibility(GONE);
  }
}
