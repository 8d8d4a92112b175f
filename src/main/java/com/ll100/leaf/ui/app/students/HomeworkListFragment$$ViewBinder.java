/*
 * Ties the list view and swipe container fields of a HomeworkListFragment to their layout views on
 * bind and clears them on unbind. The superclass binder runs first in both directions, so fields
 * inherited from BaseFragment are handled the same way.
 */
package com.ll100.leaf.ui.app.students;

import android.view.View;

import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseFragment$$ViewBinder;

public class HomeworkListFragment$$ViewBinder<T extends HomeworkListFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The quoted field text is what the finder reports if the id is missing from the layout or the
    // view has the wrong type.
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'mainListView'");
    target.mainListView = (ExpandableHeightListView) finder.castView(view, R.id.swipe_target, "field 'mainListView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = (SwipeToLoadLayout) finder.castView(view, R.id.swipe_container, "field 'swipeToLoadLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops the fragment's references to the views once the layout is torn
    // down.
    target.mainListView = null;
    target.swipeToLoadLayout = null;
  }
}
