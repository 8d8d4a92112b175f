/*
 * Lets the signed-in user change their name: the field is prefilled from the session user, and the
 * save action sends the edited text to that user's endpoint on a background thread. On success,
 * the dialog is hidden, the session takes the returned user, and the screen closes on the UI
 * thread.
 */
package com.ll100.leaf.ui.app.users;

import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.ll100.leaf.R;
import com.ll100.leaf.client.UserNameUpdateRequest;
import com.ll100.leaf.model.User;
import com.ll100.leaf.ui.app.UserBaseActivity;

public class UserNameActivity extends UserBaseActivity{
	
	@Bind(R.id.user_change_name_et)
	EditText changeNameEditText;

	@Override
	protected void initViews() {
		initContentViewWithBind(R.layout.activity_user_name);
	}
	
	@Override
	protected void initData() {
		setToolbarTitle("修改姓名");
		setMenuTitleWithClickListener("保存", v -> onSaveClick(v));
		changeNameEditText.setText(session().user.getName());
	}
	
	public void onSaveClick(View v) {
		showProgressDialog("正在保存");
		
		runOnBackgroundWithErrorHandle(() -> ((UserNameUpdateRequest)
			buildAuthorizedRequest(UserNameUpdateRequest.class, request -> {

				// The text is read when the background task builds the request, not at the moment
				// save was tapped.
				request.prepare(changeNameEditText.getText().toString(), session().user.getUserEndpoint());
			})).invoke(), o -> {
				handleStudentResult((User)o);
			});
	}
	
	final void handleStudentResult(User user) {
		hideCurrentDialog();
		// Refreshing the session means later reads of session().user see the returned name.
		session().refresh(user);
		
		runOnUiThread(()->{
			onBackPressed();
		});
	}
}
