/*
 * Binds the fragment's three swipe-to-refresh and list views to its fields by id, letting the base
 * binder handle inherited fields first. bind finds each required view in the source and casts it
 * to the field's type; unbind nulls the same three fields so the fragment keeps no view references
 * after its views are gone.
 */
package com.ll100.leaf.ui.app.teachers;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseFragment$$ViewBinder;

public class WorkathonPublishCoursewareListFragment$$ViewBinder<T extends WorkathonPublishCoursewareListFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A required view whose id is absent from the layout makes the finder throw, and the quoted
    // field text names the field in that error.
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
