/*
 * Binds the activity's required studentship list view into its field after the base binder runs,
 * and clears that field on unbind so the activity keeps no view reference after teardown.
 */
package com.ll100.leaf.ui.app.teachers;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class ClazzStudentshipListActivity$$ViewBinder<T extends ClazzStudentshipListActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // If the layout has no view with this id, binding stops with an error that names the quoted
    // field.
    view = finder.findRequiredView(source, R.id.studentship_list, "field 'studentListView'");
    target.studentListView = finder.castView(view, R.id.studentship_list, "field 'studentListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.studentListView = null;
  }
}
