/*
 * Looks up the student list view by id in the given source and stores it in the activity's
 * studentListView after the base binder's own lookups; unbind clears that field after the base
 * class does.
 */
package com.ll100.leaf.ui.app.teachers;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class WorkathonPublishStudentListActivity$$ViewBinder<T extends com.ll100.leaf.ui.app.teachers.WorkathonPublishStudentListActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // The view is required, so a layout without this id stops binding, and the quoted field name
    // goes into that error.
    view = finder.findRequiredView(source, R.id.studentship_list, "field 'studentListView'");
    target.studentListView = finder.castView(view, R.id.studentship_list, "field 'studentListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.studentListView = null;
  }
}
