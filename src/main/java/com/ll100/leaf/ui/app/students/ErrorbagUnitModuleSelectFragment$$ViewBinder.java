/*
 * Binds the fragment's three annotated view fields to views in the inflated layout after the base
 * binder has run, and clears them again on unbind.
 */
package com.ll100.leaf.ui.app.students;

import android.view.View;

import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseFragment$$ViewBinder;
import com.ll100.leaf.ui.widget.CustomSwipeRefreshView;

public class ErrorbagUnitModuleSelectFragment$$ViewBinder<T extends ErrorbagUnitModuleSelectFragment> extends BaseFragment$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The base binder handles the inherited fields first, so this subclass's fields are bound on
    // top of them.
    super.bind(finder, target, source);

    View view;
    // Each lookup is required, so a layout missing any of these ids fails binding, and the quoted
    // field name appears in that failure.
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'mainListView'");
    target.mainListView = finder.castView(view, R.id.swipe_target, "field 'mainListView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = finder.castView(view, R.id.swipe_container, "field 'swipeToLoadLayout'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_header, "field 'customSwipeRefreshView'");
    target.customSwipeRefreshView = finder.castView(view, R.id.swipe_refresh_header, "field 'customSwipeRefreshView'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Drops the fragment's references to these views so they are not reached after unbind.
    target.mainListView = null;
    target.swipeToLoadLayout = null;
    target.customSwipeRefreshView = null;
  }
}
