/*
 * Attaches the fragment's list field to the view with id swipe_target after the parent binder
 * runs, and nulls it on unbind so no view reference outlives the fragment's view.
 */
package com.ll100.leaf.ui.app.students;

import android.view.View;

import butterknife.ButterKnife;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseFragment$$ViewBinder;

public class StudyUnitTextUnitModuleFragment$$ViewBinder<T extends StudyUnitTextUnitModuleFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The bind fails if the inflated layout has no swipe_target view.
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'mainListView'");
    target.mainListView = finder.castView(view, R.id.swipe_target, "field 'mainListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mainListView = null;
  }
}
