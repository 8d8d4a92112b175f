/*
 * Reads a new password twice and submits both entries to a reset endpoint passed in through the
 * launching intent, then closes the screen once the background request returns a User.
 */
package com.ll100.leaf.ui.app.users;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.ll100.leaf.R;
import com.ll100.leaf.client.ResetPasswordRequest;
import com.ll100.leaf.model.User;
import com.ll100.leaf.ui.app.UserBaseActivity;

public class ResetPasswordActivity extends UserBaseActivity {
  @Bind(R.id.user_forget_password_change_password_new) EditText forgetPasswordChangePasswordNew;
  @Bind(R.id.user_forget_password_change_password_repeat) EditText forgetPasswordChangePasswordRepeat;
  @Bind(R.id.user_forget_password_change_submit_button) Button forgetPasswordChangeSubmitButton;

  @Override
  protected void initViews() {
    initContentViewWithBind(R.layout.activity_reset_password);
  }

  @Override
  protected void initData() {
    setToolbarTitle("重置密码");

    forgetPasswordChangeSubmitButton.setOnClickListener((v) -> resetPassword(v));
  }

  void resetPassword(View view) {
    // The endpoint comes from the "resetPasswordEndpoint" intent extra, and getStringExtra returns
    // null if the caller did not set it.
    final String resetPasswordEndpoint = getIntent().getStringExtra("resetPasswordEndpoint");
    // Both fields are read on the main thread before the background task starts, so the request
    // uses the text present at the click.
    final String passwordNew = forgetPasswordChangePasswordNew.getText().toString();
    final String passwordRepeat = forgetPasswordChangePasswordRepeat.getText().toString();
    runOnBackgroundWithErrorHandle(() -> {
      return buildAuthorizedRequest(ResetPasswordRequest.class, ResetPasswordRequest -> ResetPasswordRequest.prepare(passwordNew, passwordRepeat, resetPasswordEndpoint)).invoke();
    }, objet -> {
      handlerVerify(objet);
    });
  }

  /**
   * The returned user is not read; a successful reset only closes the screen.
   */
  void handlerVerify(User user) {
    finish();
  }
}
