/*
 * Binds the list fragment's list view and its pull-to-refresh container to their fields after the
 * base class binds its own views, and clears both fields on unbind so the fragment holds no stale
 * view references.
 */
package com.ll100.leaf.ui.app.teachers;

import android.view.View;

import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseFragment$$ViewBinder;

public class WorkathonListFragment$$ViewBinder<T extends WorkathonListFragment> extends BaseFragment$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // The list view is found under the id swipe_target because the swipe layout looks for its
    // scrolling child by that id. The field description is passed so a missing view or wrong type
    // names the field in the error.
    view = (View) finder.findRequiredView(source, R.id.swipe_target, "field 'mainListView'");
    target.mainListView = (ExpandableHeightListView) finder.castView(view, R.id.swipe_target, "field 'mainListView'");
    view = (View) finder.findRequiredView(source, R.id.swipe_container, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = (SwipeToLoadLayout) finder.castView(view, R.id.swipe_container, "field 'swipeToLoadLayout'");
  }

  @Override
  public void unbind(T target) {
    // The base class unbinds first, then the two fields bound here are cleared.
    super.unbind(target);
    target.mainListView = null;
    target.swipeToLoadLayout = null;
  }
}
