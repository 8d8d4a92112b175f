/*
 * Binds the errorbag record list screen's views. After the superclass binds its own fields, it
 * looks up four views in the source by resource id and casts each into the matching field of the
 * activity. On unbind it nulls those same fields after the superclass unbinds.
 */
package com.ll100.leaf.ui.app.students;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class ErrorbagRecordListActivity$$ViewBinder<T extends ErrorbagRecordListActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binds first, so the base activity's views are set before this activity's
    // fields are.
    super.bind(finder, target, source);

    View view;
    // The description string names the target field, so the error raised for a view missing from
    // the layout points at the field to check.
    view = finder.findRequiredView(source, R.id.error_detail_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.error_detail_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.error_detail_count, "field 'countTextView'");
    target.countTextView = finder.castView(view, R.id.error_detail_count, "field 'countTextView'");
    view = finder.findRequiredView(source, R.id.error_detail_current_num, "field 'currentNumTextView'");
    target.currentNumTextView = finder.castView(view, R.id.error_detail_current_num, "field 'currentNumTextView'");
    view = finder.findRequiredView(source, R.id.error_detail_viewpaper, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.error_detail_viewpaper, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing every field bound above lets the activity stop holding its views after unbind.
    target.titleTextView = null;
    target.countTextView = null;
    target.currentNumTextView = null;
    target.viewPager = null;
  }
}
