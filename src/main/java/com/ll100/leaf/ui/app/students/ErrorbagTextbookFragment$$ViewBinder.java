/*
 * Binds the fragment's list view, swipe-to-load container and refresh header by resource id, on
 * top of the base fragment's bindings; findRequiredView turns a missing view into an error. unbind
 * calls the superclass and then nulls all three fields so the fragment stops holding the views.
 */
package com.ll100.leaf.ui.app.students;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;

public class ErrorbagTextbookFragment$$ViewBinder<T extends com.ll100.leaf.ui.app.students.ErrorbagTextbookFragment> extends com.ll100.leaf.ui.app.BaseFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The list is bound from the layout's swipe target id, so it is the content the swipe
    // container pulls to refresh.
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'mainListView'");
    target.mainListView = finder.castView(view, R.id.swipe_target, "field 'mainListView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = finder.castView(view, R.id.swipe_container, "field 'swipeToLoadLayout'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_header, "field 'customSwipeRefreshView'");
    target.customSwipeRefreshView = finder.castView(view, R.id.swipe_refresh_header, "field 'customSwipeRefreshView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mainListView = null;
    target.swipeToLoadLayout = null;
    target.customSwipeRefreshView = null;
  }
}
