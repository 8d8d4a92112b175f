/*
 * Binds ClazzContainerFragment's list, swipe container and refresh header: bind lets the parent
 * binder run first, then finds each view by id in source, casts it and assigns the field, and
 * unbind nulls the same three fields after the parent unbinds.
 */
package com.ll100.leaf.ui.app.teachers;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseFragment$$ViewBinder;

public class ClazzContainerFragment$$ViewBinder<T extends ClazzContainerFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A missing id makes findRequiredView fail with the quoted field name in its message, so a
    // layout without these ids breaks binding at once.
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
