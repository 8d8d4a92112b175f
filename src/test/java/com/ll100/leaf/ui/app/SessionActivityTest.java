/*
 * Tests the login screen against the server replacement. submit fills the user and password fields
 * and taps login. errorMessage returns the text of the latest dialog only while it is showing, and
 * MemberTest uses it too. The tests cover a successful login opening the student home, server
 * errors shown in a dialog, and the hidden tools screen with its stored staging switch.
 */
package com.ll100.leaf.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.students.StudentMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest extends OldScreenTestCase {

  private SessionActivity submit(String login, String password) {
    SessionActivity activity = Robolectric.buildActivity(SessionActivity.class).setup().get();
    ((TextView) activity.findViewById(R.id.session_edittext_username)).setText(login);
    ((TextView) activity.findViewById(R.id.session_edittext_password)).setText(password);
    activity.findViewById(R.id.session_button_login).performClick();
    return activity;
  }

  static String errorMessage() {
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // Returns null when there is no dialog or it has been hidden, so waitFor keeps polling until a
    // message appears.
    return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
  }

  @Test
  public void studentsRightPasswordOpensTheStudentHome() throws Exception {
    // "newstudent" belongs to no class, which the me tab later shows as "未加入班级".
    SessionActivity activity = submit("newstudent", "secret");
    waitFor(activity::isFinishing);
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(StudentMainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(application().session.user.isStudent());
    // A new home screen is built after login to read the class line on its me tab.
    TextView clazz = UserAccountTest.meTab(StudentMainActivityTest.home()).getView().findViewById(R.id.user_item_info_class);
    assertEquals("未加入班级", clazz.getText().toString());
  }

  @Test
  public void wrongPasswordShowsTheServersAnswerAndStays() throws Exception {
    SessionActivity activity = submit("student", "wrong");
    // A wrong password comes back as the invalid_grant text that BaseRequestTest maps for a 401.
    waitFor(() -> "用户名、密码或者授权码无效.".equals(errorMessage()));
    assertFalse(activity.isFinishing());
    assertNull(application().session.user);
  }

  @Test
  public void emptyPasswordShowsTheFieldError() throws Exception {
    SessionActivity activity = submit("student", "");
    // An empty password produces a 422, and the dialog shows the first field error.
    waitFor(() -> "密码不能为空".equals(errorMessage()));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void moreThanTenTapsOnTheLogoOpenTheTools() throws Exception {
    SessionActivity activity = Robolectric.buildActivity(SessionActivity.class).setup().get();
    // Eleven taps, one more than ten.
    for (int i = 0; i < 11; i++) {
      activity.findViewById(R.id.session_logo).performClick();
    }
    waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    assertEquals(DebugActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void toolsStagingSwitchIsStored() {
    DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
    // The tools screen is built directly. A single checkbox click must set staging both in
    // Settings and under the "staging" preference key.
    activity.debugCheckBox.performClick();
    assertTrue(application().settings.isStaging());
    assertTrue(application().sharedPreferences.getBoolean("staging", false));
  }
}
