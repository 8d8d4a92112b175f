/*
 * Binds the container activity's view pager and tab layout by resource id after the base
 * activity's own bindings, and clears both fields on unbind. findRequiredView turns a missing view
 * into an error instead of leaving a null field.
 */
package com.ll100.leaf.ui.app.students;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;

public class ErrorbagSelectionContainerActivity$$ViewBinder<T extends com.ll100.leaf.ui.app.students.ErrorbagSelectionContainerActivity> extends com.ll100.leaf.ui.app.BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.errorbag_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.errorbag_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.errorbag_tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.errorbag_tab_layout, "field 'tabLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops the references so the activity no longer holds these views after
    // unbind.
    target.viewPager = null;
    target.tabLayout = null;
  }
}
