/*
 * Binds HomeworkContainerFragment's segmented group and its undone radio button by id after the
 * base fragment binder runs, and nulls both on unbind.
 */
package com.ll100.leaf.ui.app.students;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseFragment$$ViewBinder;

import info.hoang8f.android.segmented.SegmentedGroup;

// Generated code from Butter Knife. Do not modify!
public class HomeworkContainerFragment$$ViewBinder<T extends HomeworkContainerFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.homework_segmented, "field 'segmentedGroup'");
    target.segmentedGroup = (SegmentedGroup) finder.castView(view, R.id.homework_segmented, "field 'segmentedGroup'");
    // Only the undone button is bound as a field; the fragment checks it to choose the first list,
    // and the all button is reached only through its id.
    view = finder.findRequiredView(source, R.id.homework_segmented_undone_btn, "field 'radioButton'");
    target.radioButton = (RadioButton) finder.castView(view, R.id.homework_segmented_undone_btn, "field 'radioButton'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.segmentedGroup = null;
    target.radioButton = null;
  }
}
