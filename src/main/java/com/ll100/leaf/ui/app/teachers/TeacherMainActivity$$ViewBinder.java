/*
 * Looks up the required tab content pager and tab strip by id and assigns them to the activity's
 * fields after the base binding runs. On unbind it nulls both fields after the base unbind.
 */
package com.ll100.leaf.ui.app.teachers;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class TeacherMainActivity$$ViewBinder<T extends TeacherMainActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.main_tab_content, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.main_tab_content, "field 'viewPager'");
    // Both lookups must succeed, and a missing id stops binding with the quoted field name in the
    // error.
    view = finder.findRequiredView(source, R.id.main_tab, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.main_tab, "field 'tabLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.viewPager = null;
    target.tabLayout = null;
  }
}
