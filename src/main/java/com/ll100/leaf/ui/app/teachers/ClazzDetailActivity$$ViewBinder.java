/*
 * Binds ClazzDetailActivity's school and class labels, teacher list and students row: bind runs
 * the parent binder, then looks up each of the four required views by id in source, casts it to
 * the field's type and assigns it, while unbind calls the parent and then nulls the same four
 * fields.
 */
package com.ll100.leaf.ui.app.teachers;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class ClazzDetailActivity$$ViewBinder<T extends ClazzDetailActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.teacher_clazz_detail_school, "field 'schoolTextView'");
    target.schoolTextView = finder.castView(view, R.id.teacher_clazz_detail_school, "field 'schoolTextView'");
    view = finder.findRequiredView(source, R.id.teacher_clazz_detail_clazz, "field 'clazzTextView'");
    target.clazzTextView = finder.castView(view, R.id.teacher_clazz_detail_clazz, "field 'clazzTextView'");
    view = finder.findRequiredView(source, R.id.teacher_clazz_detail_clazz_teacher_list, "field 'teacherListView'");
    target.teacherListView = finder.castView(view, R.id.teacher_clazz_detail_clazz_teacher_list, "field 'teacherListView'");
    // The students row is cast to RelativeLayout, so a different view type under this id makes
    // castView fail with a message naming studentshipsRelativeLayout.
    view = finder.findRequiredView(source, R.id.teacher_clazz_detail_clazz_item_students, "field 'studentshipsRelativeLayout'");
    target.studentshipsRelativeLayout = finder.castView(view, R.id.teacher_clazz_detail_clazz_item_students, "field 'studentshipsRelativeLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.schoolTextView = null;
    target.clazzTextView = null;
    target.teacherListView = null;
    target.studentshipsRelativeLayout = null;
  }
}
