/*
 * Binds the activity's three layout views to its fields when the screen is set up, and clears them
 * again on unbind. Each view is looked up by id as a required view and cast to the field's type.
 * The base binder runs first in both directions, so the inherited views are handled too.
 */
package com.ll100.leaf.ui.app.teachers;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class WorkathonPublishClazzSelectActivity$$ViewBinder<T extends WorkathonPublishClazzSelectActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'mainListView'");
    target.mainListView = finder.castView(view, R.id.swipe_target, "field 'mainListView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = finder.castView(view, R.id.swipe_container, "field 'swipeToLoadLayout'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_header, "field 'customSwipeRefreshView'");
    target.customSwipeRefreshView = finder.castView(view, R.id.swipe_refresh_header, "field 'customSwipeRefreshView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops this activity's references to the views once they are unbound.
    target.mainListView = null;
    target.swipeToLoadLayout = null;
    target.customSwipeRefreshView = null;
  }
}
