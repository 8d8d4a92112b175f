/*
 * Generated view binder that fills StudentMainActivity's view pager and tab layout fields from the
 * layout, after the base activity binder has bound its own fields; unbind clears the same two
 * fields.
 */
package com.ll100.leaf.ui.app.students;

import com.google.android.material.tabs.TabLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;
import com.ll100.leaf.ui.widget.MainViewPager;

public class StudentMainActivity$$ViewBinder<T extends StudentMainActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Superclass binding runs first so any views the base activity declares are assigned
        // before these subclass fields.
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the quoted field description if the id is absent from the
        // source view.
        view = finder.findRequiredView(source, R.id.main_tab_content, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.main_tab_content, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.main_tab, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.main_tab, "field 'tabLayout'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        // Dropping the references lets the views be collected once the activity is unbound.
        target.viewPager = null;
        target.tabLayout = null;
    }
}
