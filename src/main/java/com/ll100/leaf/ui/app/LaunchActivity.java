/*
 * Decides where the app starts. With no stored user it opens the session screen. Otherwise it logs
 * the user in, registers push channels and opens the student or teacher main screen. Both paths
 * then broadcast an update-check request.
 */
package com.ll100.leaf.ui.app;

import android.app.Activity;
import android.content.Intent;

import com.ll100.leaf.model.User;
import com.ll100.leaf.ui.app.students.StudentMainActivity;
import com.ll100.leaf.ui.app.teachers.TeacherMainActivity;

public class LaunchActivity extends BaseActivity {

  @Override
  protected void initData() {
    User user = session().user;

    if (user == null) {
      intentAsRootWithVersionCheck(SessionActivity.class);
    } else {
      session().login(user);
      initAVOSCloudChannels(user);
      if (user.isStudent()) {
        intentAsRootWithVersionCheck(StudentMainActivity.class);
      } else {
        intentAsRootWithVersionCheck(TeacherMainActivity.class);
      }

      // Only signed-in starts send this broadcast. Its extra has the push payload shape with a
      // user_refresh event, so the user is refreshed.
      Intent intent = new Intent("com.ll100.leaf.PUSH_BACKGROUND");
      intent.putExtra("com.avos.avoscloud.Data", "{\"event\" : \"user_refresh\"}");
      sendBroadcast(intent);
    }
  }

  private void intentAsRootWithVersionCheck(Class<? extends Activity> activityClass) {
    intentAsRoot(activityClass);
    notifyVersionCheck();
  }

  public void notifyVersionCheck() {
    Intent intent = new Intent();
    intent.setAction("com.ll100.leaf.UPDATE");
    sendBroadcast(intent);
  }

}
