/*
 * Binds three required views of the fragment, the segmented group, its undone button and the
 * publish text view, into fields after the base fragment binding. On unbind it nulls the same
 * three after the base unbind. Each quoted field name appears in the error raised when its id is
 * absent from the layout.
 */
package com.ll100.leaf.ui.app.teachers;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseFragment$$ViewBinder;

public class WorkathonContainerFragment$$ViewBinder<T extends WorkathonContainerFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.teacher_homework_segmented, "field 'segmentedGroup'");
    target.segmentedGroup = finder.castView(view, R.id.teacher_homework_segmented, "field 'segmentedGroup'");
    // The undone button is bound on its own so the fragment can check it when it starts.
    view = finder.findRequiredView(source, R.id.teacher_homework_segmented_undone_btn, "field 'radioButton'");
    target.radioButton = finder.castView(view, R.id.teacher_homework_segmented_undone_btn, "field 'radioButton'");
    view = finder.findRequiredView(source, R.id.teacher_homework_publish_tv, "field 'publishTextView'");
    target.publishTextView = finder.castView(view, R.id.teacher_homework_publish_tv, "field 'publishTextView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.segmentedGroup = null;
    target.radioButton = null;
    target.publishTextView = null;
  }
}
