/*
 * Binds the password screen's three edit fields (current, new and confirmation) onto the activity
 * after the base binder runs, and nulls them on unbind. Each lookup is required, so a layout
 * missing any of these ids fails at bind time with a message naming the field.
 */
package com.ll100.leaf.ui.app.users;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class UserPasswordActivity$$ViewBinder<T extends com.ll100.leaf.ui.app.users.UserPasswordActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.user_change_password_current_et, "field 'changePasswordCurrentEditText'");
    target.changePasswordCurrentEditText = (EditText) finder.castView(view, R.id.user_change_password_current_et, "field 'changePasswordCurrentEditText'");
    view = finder.findRequiredView(source, R.id.user_change_password_et, "field 'changePasswordEditText'");
    target.changePasswordEditText = (EditText) finder.castView(view, R.id.user_change_password_et, "field 'changePasswordEditText'");
    view = finder.findRequiredView(source, R.id.user_change_password_confirmation_et, "field 'changePasswordConfirmationEditText'");
    target.changePasswordConfirmationEditText = (EditText) finder.castView(view, R.id.user_change_password_confirmation_et, "field 'changePasswordConfirmationEditText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // All three fields are cleared so the activity drops the views, and reading them after unbind
    // gives null.
    target.changePasswordCurrentEditText = null;
    target.changePasswordEditText = null;
    target.changePasswordConfirmationEditText = null;
  }
}
