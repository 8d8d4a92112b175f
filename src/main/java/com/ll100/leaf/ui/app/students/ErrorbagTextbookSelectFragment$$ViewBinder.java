/*
 * Binds the fragment's list, swipe layout and refresh header fields to views looked up by id in
 * the inflated layout, and clears them on unbind. Each lookup is required and cast to the field's
 * type, with the quoted field name used to report a missing view or a wrong type.
 */
package com.ll100.leaf.ui.app.students;

import android.view.View;

import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseFragment$$ViewBinder;
import com.ll100.leaf.ui.widget.CustomSwipeRefreshView;

public class ErrorbagTextbookSelectFragment$$ViewBinder<T extends ErrorbagTextbookSelectFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The base binder runs first, so fields declared in BaseFragment are set before this
    // subclass's own.
    super.bind(finder, target, source);
    View view;
    view = (View) finder.findRequiredView(source, R.id.swipe_target, "field 'mainListView'");
    target.mainListView = (ExpandableHeightListView) finder.castView(view, R.id.swipe_target, "field 'mainListView'");
    view = (View) finder.findRequiredView(source, R.id.swipe_container, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = (SwipeToLoadLayout) finder.castView(view, R.id.swipe_container, "field 'swipeToLoadLayout'");
    view = (View) finder.findRequiredView(source, R.id.swipe_refresh_header, "field 'customSwipeRefreshView'");
    target.customSwipeRefreshView = (CustomSwipeRefreshView) finder.castView(view, R.id.swipe_refresh_header, "field 'customSwipeRefreshView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    // Nulling the fields after the base unbind keeps the fragment from holding references to views
    // that are gone.
    target.mainListView = null;
    target.swipeToLoadLayout = null;
    target.customSwipeRefreshView = null;
  }
}
