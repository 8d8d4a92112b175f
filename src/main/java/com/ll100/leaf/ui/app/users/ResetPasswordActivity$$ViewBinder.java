/*
 * Binds ResetPasswordActivity's two password fields and its submit button to views in the source
 * layout, and releases them on unbind. Each lookup is by resource id, fails with the quoted field
 * name if the view is absent, and casts to EditText or Button; the base binder's bind and unbind
 * run before this class's own fields.
 */
package com.ll100.leaf.ui.app.users;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The lookups run in order, so a missing view stops binding there and later fields are left
    // unset.
    view = finder.findRequiredView(source, R.id.user_forget_password_change_password_new, "field 'forgetPasswordChangePasswordNew'");
    target.forgetPasswordChangePasswordNew = (EditText) finder.castView(view, R.id.user_forget_password_change_password_new, "field 'forgetPasswordChangePasswordNew'");
    view = finder.findRequiredView(source, R.id.user_forget_password_change_password_repeat, "field 'forgetPasswordChangePasswordRepeat'");
    target.forgetPasswordChangePasswordRepeat = (EditText) finder.castView(view, R.id.user_forget_password_change_password_repeat, "field 'forgetPasswordChangePasswordRepeat'");
    view = finder.findRequiredView(source, R.id.user_forget_password_change_submit_button, "field 'forgetPasswordChangeSubmitButton'");
    target.forgetPasswordChangeSubmitButton = (Button) finder.castView(view, R.id.user_forget_password_change_submit_button, "field 'forgetPasswordChangeSubmitButton'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.forgetPasswordChangePasswordNew = null;
    target.forgetPasswordChangePasswordRepeat = null;
    target.forgetPasswordChangeSubmitButton = null;
  }
}
