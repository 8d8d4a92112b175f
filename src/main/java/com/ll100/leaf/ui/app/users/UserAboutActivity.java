/*
 * Shows an about screen that fills a version line from the installed package info and offers a
 * feedback row that opens an email chooser. It reveals a debug section only when settings report
 * staging. initData reads the bound fields, so it relies on initViews having already inflated and
 * bound the layout.
 */
package com.ll100.leaf.ui.app.users;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity;

public class UserAboutActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.user_about_debug_ll)
	LinearLayout aboutDebugLinearLayout;
	@Bind(R.id.user_about_feedback_rl)
	RelativeLayout aboutFeedBackRelativeLayout;
	@Bind(R.id.user_about_version)
	TextView versionTextView;

	//覆盖Activity事件
	@Override
	protected void initViews() {

		initContentViewWithBind(R.layout.activity_user_about);
	}
	
	@Override
	protected void initData() {

		setToolbarTitle("关于本应用");
		
		// The text set in the layout works as a template: ${VERSION} becomes versionName and
		// ${BUILD} becomes versionCode, so "v${VERSION} (${BUILD})" with 1.2.0 and 15 gives
		// "v1.2.0 (15)". A placeholder that is absent is simply left out of the replacement.
		String versionFrom = versionTextView.getText().toString();
		PackageInfo packageInfo = application().getPackageInfo();
		String version = versionFrom.replace("${VERSION}", packageInfo.versionName);
		version = version.replace("${BUILD}", String.valueOf(packageInfo.versionCode));
		versionTextView.setText(version);
		
		aboutFeedBackRelativeLayout.setOnClickListener(this);
		
		// The debug section is only ever made visible here, never hidden, so its default
		// visibility comes from the layout.
		if(settings().isStaging()){
			aboutDebugLinearLayout.setVisibility(View.VISIBLE);
		}
	}
	
	//外部事件处理
	@Override
	public void onClick(View v) {
		// Only the feedback row registers this listener, so any other id falls to default and does
		// nothing.
		switch (v.getId()) {
		// 意见反馈
		case R.id.user_about_feedback_rl:
			sendEmail();
			break;
		default:
			break;
		}

	}
	
	//私有方法
	private void sendEmail(){
		Intent intent = new Intent(Intent.ACTION_SEND);   
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, "反馈");
		intent.putExtra(Intent.EXTRA_TEXT, "");
		// The message/rfc822 type narrows the chooser to mail apps. If none can handle it,
		// startActivity throws, and the user gets a short toast instead of a crash.
		try {
			startActivity(Intent.createChooser(intent, "发送邮件..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(UserAboutActivity.this, "手机没有Email程序", Toast.LENGTH_SHORT).show();
		}
	}
}
