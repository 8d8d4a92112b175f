/*
 * Binds six views of the error-bag redo result screen to the activity's fields by resource id, on
 * top of the views the base binder already binds. unbind clears the same fields in the same order
 * after the base class has cleared its own.
 */
package com.ll100.leaf.ui.app.students;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class ErrorbagExamResultActivity$$ViewBinder<T extends ErrorbagExamResultActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first so the views declared for the base activity are bound before this
    // screen's own fields.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails instead of returning null when the id is absent from the layout, and
    // castView casts to the field's type; the quoted text names the field in that failure message.
    view = finder.findRequiredView(source, R.id.activity_errorbag_redo_result_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.activity_errorbag_redo_result_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.activity_errorbag_redo_result_detail, "field 'detailTextView'");
    target.detailTextView = finder.castView(view, R.id.activity_errorbag_redo_result_detail, "field 'detailTextView'");
    view = finder.findRequiredView(source, R.id.activity_errorbag_redo_result_time, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, R.id.activity_errorbag_redo_result_time, "field 'timeTextView'");
    view = finder.findRequiredView(source, R.id.activity_errorbag_redo_result_question_count, "field 'countTextView'");
    target.countTextView = finder.castView(view, R.id.activity_errorbag_redo_result_question_count, "field 'countTextView'");
    view = finder.findRequiredView(source, R.id.activity_errorbag_redo_result_gridview, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.activity_errorbag_redo_result_gridview, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.activity_errorbag_redo_result_button, "field 'removeButton'");
    target.removeButton = finder.castView(view, R.id.activity_errorbag_redo_result_button, "field 'removeButton'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling each field after the base unbind leaves the activity holding no references to the
    // views.
    target.titleTextView = null;
    target.detailTextView = null;
    target.timeTextView = null;
    target.countTextView = null;
    target.gridView = null;
    target.removeButton = null;
  }
}
