/*
 * Shows the date until which the student's membership is active, with a renew menu item that opens
 * the subscription screen. initData draws the text from requireStudent, and onEventMainThread
 * redraws it whenever it receives a Student.
 */
package com.ll100.leaf.ui.app.users;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.ll100.leaf.R;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.ui.app.UserBaseActivity;

public class MemberInfoActivity extends UserBaseActivity {
	@Bind(R.id.vip_expiration_tv) TextView expirationTextView;
	
	@Override
	protected void initViews() {
		initContentViewWithBind(R.layout.activity_vip_expiration_date);
	}

	@Override
	protected void initData() {
		Student student = requireStudent();
		setToolbarTitle("到期时间");
		setMenuTitleWithClickListener("续费", (v) -> onRechargeClick(v));
		updateDateWithStudent(student);
	}

	public void onRechargeClick(View view) {
		intentPush(MemberSubscribeActivity.class);
	}

	private void updateDateWithStudent(Student student) {
		// The expiry date sits in an orange font tag between grey ones, and Html.fromHtml turns
		// the tags into styled text.
		String text = "<font color=#A2A2A2>在 </font> <font color=#F49B4E>" + student.getErrorbagExpiredAtToChinese()
				+ "</font><font color=#A2A2A2> 前, 您可以正常使用会员功能</font> <font color=#F49B4E>";
		expirationTextView.setText(Html.fromHtml(text));
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(Student student) {
		updateDateWithStudent(student);
	}
}
