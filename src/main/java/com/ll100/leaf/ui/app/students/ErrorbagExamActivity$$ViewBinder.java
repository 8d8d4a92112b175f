/*
 * Binds the activity's exam title, question count and current-number TextViews and its question
 * ViewPager by layout id, after the base binder has bound the shared views. unbind nulls those
 * four fields again.
 */
package com.ll100.leaf.ui.app.students;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class ErrorbagExamActivity$$ViewBinder<T extends com.ll100.leaf.ui.app.students.ErrorbagExamActivity> extends com.ll100.leaf.ui.app.BaseActivity$$ViewBinder<T> {
  /**
   * The base binding runs first so that inherited views are in place. findRequiredView fails with
   * the quoted field name if an id is absent from the layout, and castView then assigns the view
   * to the field type.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.error_detail_title, "field 'examTitle'");
    target.examTitle = finder.castView(view, R.id.error_detail_title, "field 'examTitle'");
    view = finder.findRequiredView(source, R.id.error_detail_count, "field 'countTextView'");
    target.countTextView = finder.castView(view, R.id.error_detail_count, "field 'countTextView'");
    view = finder.findRequiredView(source, R.id.error_detail_current_num, "field 'currentNumTextView'");
    target.currentNumTextView = finder.castView(view, R.id.error_detail_current_num, "field 'currentNumTextView'");
    view = finder.findRequiredView(source, R.id.error_detail_viewpaper, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.error_detail_viewpaper, "field 'viewPager'");
  }

  /**
   * The base fields are cleared first, then this activity's four view references, so they no
   * longer point at the old layout.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.examTitle = null;
    target.countTextView = null;
    target.currentNumTextView = null;
    target.viewPager = null;
  }
}
