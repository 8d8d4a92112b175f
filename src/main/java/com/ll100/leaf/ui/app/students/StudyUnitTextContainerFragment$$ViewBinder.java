/*
 * Binds the fragment's view pager and tab layout to its fields after the base binder binds its own
 * views, and clears both fields again on unbind.
 */
package com.ll100.leaf.ui.app.students;

import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseFragment$$ViewBinder;

public class StudyUnitTextContainerFragment$$ViewBinder<T extends com.ll100.leaf.ui.app.students.StudyUnitTextContainerFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A missing id makes findRequiredView fail, and the quoted field name goes into that error
    // message.
    view = (View) finder.findRequiredView(source, R.id.note_viewpager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.note_viewpager, "field 'viewPager'");
    view = (View) finder.findRequiredView(source, R.id.note_tab_layout, "field 'tabLayout'");
    target.tabLayout = (TabLayout) finder.castView(view, R.id.note_tab_layout, "field 'tabLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields drops the fragment's references to views that are no longer in use.
    target.viewPager = null;
    target.tabLayout = null;
  }
}
