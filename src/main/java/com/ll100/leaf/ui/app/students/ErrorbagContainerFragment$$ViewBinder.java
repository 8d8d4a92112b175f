/*
 * Binds the error-bag fragment's seven view fields to views looked up by id in the given source,
 * then clears them again on unbind. The parent binder runs first in both directions so the base
 * fragment's own fields are handled too. Each field is set by a required lookup followed by a
 * typed cast, and the quoted string names the field in any failure message.
 */
package com.ll100.leaf.ui.app.students;

import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseFragment$$ViewBinder;

public class ErrorbagContainerFragment$$ViewBinder<T extends ErrorbagContainerFragment> extends BaseFragment$$ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Base-class fields are bound before this fragment's fields, matching the inheritance order of
    // the two binders.
    super.bind(finder, target, source);

    View view;
    // Each view is found with findRequiredView and then cast to the field's declared type with
    // castView. Both calls take the same id and the same field description.
    view = (View) finder.findRequiredView(source, R.id.error_warning, "field 'warningRelativeLayout'");
    target.warningRelativeLayout = (RelativeLayout) finder.castView(view, R.id.error_warning, "field 'warningRelativeLayout'");
    view = (View) finder.findRequiredView(source, R.id.error_warning_title, "field 'warningTitleTextView'");
    target.warningTitleTextView = (TextView) finder.castView(view, R.id.error_warning_title, "field 'warningTitleTextView'");
    view = (View) finder.findRequiredView(source, R.id.error_warning_touch, "field 'warningTouchTextView'");
    target.warningTouchTextView = (TextView) finder.castView(view, R.id.error_warning_touch, "field 'warningTouchTextView'");
    view = (View) finder.findRequiredView(source, R.id.errorbag_viewpager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.errorbag_viewpager, "field 'viewPager'");
    view = (View) finder.findRequiredView(source, R.id.errorbag_tab_layout, "field 'tabLayout'");
    target.tabLayout = (TabLayout) finder.castView(view, R.id.errorbag_tab_layout, "field 'tabLayout'");
    view = (View) finder.findRequiredView(source, R.id.errorbag_item_info_schoolbooks, "field 'errorbagItemInfoSchoolbooks'");
    target.errorbagItemInfoSchoolbooks = (TextView) finder.castView(view, R.id.errorbag_item_info_schoolbooks, "field 'errorbagItemInfoSchoolbooks'");
    view = (View) finder.findRequiredView(source, R.id.errorbag_item_info, "field 'errorbagItemInfoRelativeLayout'");
    target.errorbagItemInfoRelativeLayout = (RelativeLayout) finder.castView(view, R.id.errorbag_item_info, "field 'errorbagItemInfoRelativeLayout'");
  }

  @Override 
  public void unbind(T target) {
    // The base binder is released first, then each field bound above is nulled.
    super.unbind(target);

    // Nulling all seven fields means the fragment keeps no view references after unbind. These are
    // the same fields that bind assigns.
    target.warningRelativeLayout = null;
    target.warningTitleTextView = null;
    target.warningTouchTextView = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.errorbagItemInfoSchoolbooks = null;
    target.errorbagItemInfoRelativeLayout = null;
  }
}
