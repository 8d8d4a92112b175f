/*
 * Binds the activity's five view fields to layout views by id, and clears them again on unbind.
 * bind lets the parent binder fill its own fields first. Then, for each field, it looks up the
 * required view in the source and casts it to the field's type. unbind reverses this by nulling
 * the same fields after the parent's unbind.
 */
package com.ll100.leaf.ui.app.teachers;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class WorkathonPublishSelectActivity$$ViewBinder<T extends WorkathonPublishSelectActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent call runs first, so the base activity's own views are bound before these.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails if the id is absent from the source, and the quoted text names the
    // field in that error; castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.teacher_workathon_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.teacher_workathon_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.teacher_workathon_tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.teacher_workathon_tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.teacher_workathon_selection_schoolbook, "field 'schoolbookTextView'");
    target.schoolbookTextView = finder.castView(view, R.id.teacher_workathon_selection_schoolbook, "field 'schoolbookTextView'");
    view = finder.findRequiredView(source, R.id.teacher_workathon_selection_schoolbook_item, "field 'schoolbookItem'");
    target.schoolbookItem = finder.castView(view, R.id.teacher_workathon_selection_schoolbook_item, "field 'schoolbookItem'");
    view = finder.findRequiredView(source, R.id.teacher_workathon_selection_switch, "field 'unitModuleTextbookSwitch'");
    target.unitModuleTextbookSwitch = finder.castView(view, R.id.teacher_workathon_selection_switch, "field 'unitModuleTextbookSwitch'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields leaves the activity with no references to its views after unbinding.
    target.viewPager = null;
    target.tabLayout = null;
    target.schoolbookTextView = null;
    target.schoolbookItem = null;
    target.unitModuleTextbookSwitch = null;
  }
}
