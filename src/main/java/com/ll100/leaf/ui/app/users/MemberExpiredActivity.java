/*
 * Shows the student's membership state and offers a matching action. initData picks one of three
 * cases from the session's student. An expired student who never subscribed gets a free-trial
 * request. An expired former member gets a renewal button, and a current member gets an opening
 * button, both leading to the subscription screen. A successful trial refreshes the session with
 * the returned student and closes the screen through onBackPressed.
 */
package com.ll100.leaf.ui.app.users;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.ll100.leaf.R;
import com.ll100.leaf.client.ErrorbagTrailRequest;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.ui.app.UserBaseActivity;

public class MemberExpiredActivity extends UserBaseActivity {
	private boolean intentInBottomOutBottom;
	@Bind(R.id.vip_achieve_expiration_tv) TextView expirationTextView;
	@Bind(R.id.vip_achieve_expiration_buy) Button expirationBuyButton;

	@Override
	protected void initViews() {
		initContentViewWithBind(R.layout.activity_vip_achieve);
	}

	@Override
	protected void initData() {
		setToolbarTitle("开通会员");
		// When true the screen acts as a bottom sheet: it shows a cancel button instead of the
		// back arrow and slides out downward in onBackPressed.
		intentInBottomOutBottom = getIntent().getBooleanExtra("intentInBottomOutBottom", false);
		if (intentInBottomOutBottom) {
			cancelButton.setVisibility(View.VISIBLE);
			toolbar.setNavigationIcon(null);	
		}
		Student student = session().student();
		if (student.isMemberExpired()) {
			if (student.isNeverMemberSubscribed()) {
				expirationTextView.setText("您尚未开通会员, 开通后可免费试用30天");
				expirationBuyButton.setOnClickListener((v)->{
					// The trial request is passed to runOnBackgroundWithErrorHandle, and its
					// result, cast to Student, goes to handleTrailResult.
					runOnBackgroundWithErrorHandle(
							() -> buildAuthorizedRequest(ErrorbagTrailRequest.class, (req) ->
									req.prepare(student.getMemberTrialUrl())
							).invoke(),
							o -> handleTrailResult((Student) o));
				});
			} else {
				String text = "<font color=#A2A2A2>您的会员  </font> <font color=#F49B4E>"
						+ student.getErrorbagExpiredAtToSolidus() + "</font><font color=#A2A2A2>已到期</font><br><font color=#A2A2A2>请进行续费</font>";
				expirationTextView.setText(Html.fromHtml(text));
				expirationBuyButton.setText("立即续费会员");
				expirationBuyButton.setOnClickListener((v) -> {
					intentPush(MemberSubscribeActivity.class);
				});
			}
		} else {
			String text = "<font color=#A2A2A2>会员到期时间为</font> <font color=#F49B4E>" + student.getErrorbagExpiredAtToSolidus() + "</font>";
			expirationTextView.setText(Html.fromHtml(text));
			expirationBuyButton.setText("立即开通会员");
			expirationBuyButton.setOnClickListener((v) -> {
				intentPush(MemberSubscribeActivity.class);
			});
		}		
	}
	
	final void handleTrailResult(Student student) {
		session().refresh(student);
		// Leaving through onBackPressed applies the bottom exit animation when
		// intentInBottomOutBottom is set.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (intentInBottomOutBottom) {
			overridePendingTransition(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_from_bottom);
		}
	}
}
