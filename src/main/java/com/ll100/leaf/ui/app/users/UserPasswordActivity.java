/*
 * Changes the signed-in user's password. Saving reads the current, new and confirmation entries,
 * sends all three to the user's password endpoint from a background thread, and closes the screen
 * once a user comes back. Unlike the name screen, it does not refresh the session with the
 * returned user.
 */
package com.ll100.leaf.ui.app.users;

import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.ll100.leaf.R;
import com.ll100.leaf.client.UserPasswordUpdateRequest;
import com.ll100.leaf.model.User;
import com.ll100.leaf.ui.app.UserBaseActivity;

public class UserPasswordActivity extends UserBaseActivity{

	@Bind(R.id.user_change_password_current_et)
	EditText changePasswordCurrentEditText;
	@Bind(R.id.user_change_password_et)
	EditText changePasswordEditText;
	@Bind(R.id.user_change_password_confirmation_et)
	EditText changePasswordConfirmationEditText;

	@Override
	protected void initViews() {
		
		initContentViewWithBind(R.layout.activity_user_password);
	}
	
	@Override
	protected void initData() {
		
		setToolbarTitle("修改密码");
		setMenuTitleWithClickListener("保存", v -> saveAction(v));
	}
	
	public void saveAction(View v){
		// 获取输入数据
		String passwordCurrent = changePasswordCurrentEditText.getText().toString();
		String password = changePasswordEditText.getText().toString();
		String passwordConfirmation = changePasswordConfirmationEditText.getText().toString();
		
		showProgressDialog("正在保存");
		
		runOnBackgroundWithErrorHandle(() -> ((UserPasswordUpdateRequest)
			buildAuthorizedRequest(UserPasswordUpdateRequest.class, request -> {

				request.prepare(passwordCurrent, password, passwordConfirmation, session().user.getPasswordEndpoint());
			})).invoke(), o -> {
				handleStudengtResult((User)o);
			});
	}
	
	
	final void handleStudengtResult(User user) {
		hideCurrentDialog();
		
		// Closing the screen is posted to the UI thread because the result callback may not run
		// there.
		runOnUiThread(()->{
			onBackPressed();
		});
	}
	
}
