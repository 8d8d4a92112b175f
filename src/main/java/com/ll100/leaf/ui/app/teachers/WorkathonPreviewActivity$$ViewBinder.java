/*
 * Binds the preview screen's seven view fields onto a WorkathonPreviewActivity from the layout it
 * inflated, and clears them again on unbind. The parent binder runs first in both directions, so
 * base-class views are handled before these fields.
 */
package com.ll100.leaf.ui.app.teachers;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class WorkathonPreviewActivity$$ViewBinder<T extends WorkathonPreviewActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent fields are bound before this subclass's fields, so a missing base view fails before
    // any of these lookups run.
    super.bind(finder, target, source);

    View view;
    // Each pair looks a view up by id, failing with the quoted field description if it is absent,
    // then casts it to the target field's declared type; one local variable is reused for every
    // lookup.
    view = finder.findRequiredView(source, R.id.teacher_workathon_preview_student_item, "field 'studentItem'");
    target.studentItem = finder.castView(view, R.id.teacher_workathon_preview_student_item, "field 'studentItem'");
    view = finder.findRequiredView(source, R.id.teacher_workathon_preview_time_item, "field 'timeItem'");
    target.timeItem = finder.castView(view, R.id.teacher_workathon_preview_time_item, "field 'timeItem'");
    view = finder.findRequiredView(source, R.id.teacher_workathon_preview_student_item_clazz, "field 'clazzTextView'");
    target.clazzTextView = finder.castView(view, R.id.teacher_workathon_preview_student_item_clazz, "field 'clazzTextView'");
    view = finder.findRequiredView(source, R.id.teacher_workathon_preview_student_item_number, "field 'studentNumberTextView'");
    target.studentNumberTextView = finder.castView(view, R.id.teacher_workathon_preview_student_item_number, "field 'studentNumberTextView'");
    view = finder.findRequiredView(source, R.id.teacher_workathon_preview_time_item_time, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, R.id.teacher_workathon_preview_time_item_time, "field 'timeTextView'");
    view = finder.findRequiredView(source, R.id.teacher_workathon_preview_remark, "field 'remarkEditText'");
    target.remarkEditText = finder.castView(view, R.id.teacher_workathon_preview_remark, "field 'remarkEditText'");
    view = finder.findRequiredView(source, R.id.teacher_workathon_preview_list, "field 'coursewareListView'");
    target.coursewareListView = finder.castView(view, R.id.teacher_workathon_preview_list, "field 'coursewareListView'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Nulling every bound field drops the activity's references to its views after unbind.
    target.studentItem = null;
    target.timeItem = null;
    target.clazzTextView = null;
    target.studentNumberTextView = null;
    target.timeTextView = null;
    target.remarkEditText = null;
    target.coursewareListView = null;
  }
}
