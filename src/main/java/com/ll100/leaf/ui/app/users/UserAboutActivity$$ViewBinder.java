/*
 * Wires the about screen's three views into the activity's fields after the base binder runs, and
 * clears them again on unbind. Each view is looked up as required and then cast to its field type,
 * with the field name passed along to describe any failure.
 */
package com.ll100.leaf.ui.app.users;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class UserAboutActivity$$ViewBinder<T extends com.ll100.leaf.ui.app.users.UserAboutActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so the inherited fields are bound before this screen's own.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.user_about_debug_ll, "field 'aboutDebugLinearLayout'");
    target.aboutDebugLinearLayout = (LinearLayout) finder.castView(view, R.id.user_about_debug_ll, "field 'aboutDebugLinearLayout'");
    view = finder.findRequiredView(source, R.id.user_about_feedback_rl, "field 'aboutFeedBackRelativeLayout'");
    target.aboutFeedBackRelativeLayout = (RelativeLayout) finder.castView(view, R.id.user_about_feedback_rl, "field 'aboutFeedBackRelativeLayout'");
    view = finder.findRequiredView(source, R.id.user_about_version, "field 'versionTextView'");
    target.versionTextView = (TextView) finder.castView(view, R.id.user_about_version, "field 'versionTextView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops the references to the views, so the activity no longer holds them
    // after unbind.
    target.aboutDebugLinearLayout = null;
    target.aboutFeedBackRelativeLayout = null;
    target.versionTextView = null;
  }
}
