/*
 * Runs a tools screen where a checkbox switches the staging setting and a text view shows the app
 * version. initData sets the checkbox from settings before attaching the listener, so that first
 * setChecked does not start a switch. Any later toggle clears the logged-in user, stores the new
 * choice and exits the process about one second later.
 */
package com.ll100.leaf.ui.app;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;

import com.ll100.leaf.LeafApplication;
import com.ll100.leaf.R;

public class DebugActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

  @Bind(R.id.util_version) TextView versionTextView;
  @Bind(R.id.util_debug_cb) CheckBox debugCheckBox;

  @Override
  protected void initViews() {
    initContentViewWithBind(R.layout.activity_util);
  }

  @Override
  protected void initData() {
    setToolbarTitle("工具列表");

    debugCheckBox.setChecked(settings().isStaging());
    debugCheckBox.setOnCheckedChangeListener(this);

    String versionText = versionTextView.getText().toString();
    PackageInfo packageInfo = application().getPackageInfo();
    // The layout text is used as a template, and ${VERSION} and ${BUILD} are replaced with the
    // package's version name and version code.
    versionText = versionText.replace("${VERSION}", packageInfo.versionName);
    versionText = versionText.replace("${BUILD}", String.valueOf(packageInfo.versionCode));
    versionTextView.setText(versionText);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    session().clearUser();
    settings().setStaging(isChecked);

    // Shut the app down shortly after switching environments
    new Handler().postDelayed(
      () -> {
        removeAVOSCloudChannels();
        ((LeafApplication) getApplication()).exit();
        System.exit(0);
      },
      1000
    );
  }

}
