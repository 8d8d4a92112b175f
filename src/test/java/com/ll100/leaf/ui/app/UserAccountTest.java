/*
 * Walks the student's account screens against the test server: name, password, phone binding,
 * avatar, logout and forgotten password. Each test opens a screen, fills fields with type, presses
 * a button and waits for the screen to finish. Results are checked in the app's session and again
 * in a fresh server copy from serverCopy or a new login, so a change kept only on the device
 * fails. SMS codes and captchas are read back from the fake server through UserApi.
 */
package com.ll100.leaf.ui.app;

import static com.ll100.leaf.ui.app.SessionActivityTest.errorMessage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ll100.leaf.R;
import com.ll100.leaf.client.BaseRequest;
import com.ll100.leaf.client.LoginRequest;
import com.ll100.leaf.client.UserMeRequest;
import com.ll100.leaf.model.User;
import com.ll100.leaf.ui.app.students.StudentMainActivity;
import com.ll100.leaf.ui.app.users.ForgetPasswordActivity;
import com.ll100.leaf.ui.app.users.ResetPasswordActivity;
import com.ll100.leaf.ui.app.users.UserContainerFragment;
import com.ll100.leaf.ui.app.users.UserNameActivity;
import com.ll100.leaf.ui.app.users.UserPasswordActivity;
import com.ll100.leaf.ui.app.users.UserPhoneActivity;

import java.io.ByteArrayInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.UserApi;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTest extends OldScreenTestCase {

  /** The "me" tab of the student home. */
  static UserContainerFragment meTab(StudentMainActivity home) {
    // Returns the first UserContainerFragment among the home's top-level fragments, or null when
    // there is none.
    for (Fragment fragment : home.getFragmentManager().getFragments()) {
      if (fragment instanceof UserContainerFragment) {
        return (UserContainerFragment) fragment;
      }
    }
    return null;
  }

  static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  User serverCopy() throws Exception {
    // Asks the server for the current user with the app's token, independent of the user cached in
    // the session.
    return BaseRequest.newRequest(UserMeRequest.class, request -> request.setTokenHolder(application().tokenHolder)).invoke();
  }

  @Test
  public void nameChangedFromTheMeTabIsSavedAndShown() throws Exception {
    logIn("student");
    StudentMainActivity home = StudentMainActivityTest.home();
    UserContainerFragment me = meTab(home);
    me.getView().findViewById(R.id.user_item_name).performClick();
    // The started Intent is kept because receiveResult needs that same Intent to route the result
    // back to home.
    Intent started = shadowOf(home).getNextStartedActivity();
    UserNameActivity activity = Robolectric.buildActivity(UserNameActivity.class, started).setup().get();
    type(activity, R.id.user_change_name_et, "小红");
    activity.findViewById(R.id.toolbar_menu).performClick();
    waitFor(activity::isFinishing);
    // A canceled result is delivered and the tab is still expected to show the new name.
    shadowOf(home).receiveResult(started, Activity.RESULT_CANCELED, null);
    assertEquals("小红", ((TextView) me.getView().findViewById(R.id.user_item_name_tv)).getText().toString());
    assertEquals("小红", serverCopy().getName());
  }

  @Test
  public void wrongCurrentPasswordIsRefusedThenTheRightOneChangesIt() throws Exception {
    logIn("student");
    UserPasswordActivity activity = Robolectric.buildActivity(UserPasswordActivity.class).setup().get();
    // Both new-password fields match, so only the wrong current password can cause the refusal.
    type(activity, R.id.user_change_password_current_et, "wrong");
    type(activity, R.id.user_change_password_et, "newsecret");
    type(activity, R.id.user_change_password_confirmation_et, "newsecret");
    activity.findViewById(R.id.toolbar_menu).performClick();
    waitFor(() -> "当前密码不正确".equals(errorMessage()));
    assertFalse(activity.isFinishing());

    // Only the current password is retyped; the new-password fields keep their earlier text.
    type(activity, R.id.user_change_password_current_et, "secret");
    activity.findViewById(R.id.toolbar_menu).performClick();
    waitFor(activity::isFinishing);
    // Logging in afresh with newsecret is what shows the server took the change.
    BaseRequest.newRequest(LoginRequest.class, request -> request.prepare("student", "newsecret", "")).invoke();
  }

  @Test
  public void wrongSmsCodeIsRefusedThenTheTextedOneBindsThePhone() throws Exception {
    logIn("student");
    UserPhoneActivity activity = Robolectric.buildActivity(UserPhoneActivity.class).setup().get();
    type(activity, R.id.user_change_phone_phone_edittext, "13900000009");
    activity.findViewById(R.id.user_change_phone_sms_button).performClick();
    // The code is read back from the fake server; the button label starting with 重新发送 shows the
    // app went through with the send.
    waitFor(() -> UserApi.sentSms(server, "13900000009") != null && text(activity, R.id.user_change_phone_sms_button).startsWith("重新发送"));
    String code = UserApi.sentSms(server, "13900000009");

    // Picks a code that always differs from the real one: if the sent code is 000000 the test
    // types 111111, otherwise 000000.
    type(activity, R.id.user_change_phone_sms_edittext, code.equals("000000") ? "111111" : "000000");
    activity.findViewById(R.id.user_change_phone_submit_button).performClick();
    waitFor(() -> "验证码错误".equals(errorMessage()));
    assertFalse(activity.isFinishing());

    type(activity, R.id.user_change_phone_sms_edittext, code);
    activity.findViewById(R.id.user_change_phone_submit_button).performClick();
    waitFor(activity::isFinishing);
    assertEquals("13900000009", application().session.user.getPhone());
    assertEquals("13900000009", serverCopy().getPhone());
  }

  @Test
  public void avatarPickedFromTheGalleryIsUploadedAndServed() throws Exception {
    logIn("student");
    StudentMainActivity home = StudentMainActivityTest.home();
    meTab(home).getView().findViewById(R.id.user_item_avatar).performClick();
    // The first entry of the avatar dialog's list leads to the gallery chooser.
    shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
    Intent chooser = shadowOf(home).getNextStartedActivity();
    Uri picture = Uri.parse("content://gallery/1");
    byte[] png = {(byte) 0x89, 'P', 'N', 'G', '%', '\r', '\n', '-', '-'};
    // The picture URI is backed by these bytes in the shadow content resolver, so the app reads
    // them when the chooser returns the URI.
    shadowOf(application().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png));
    shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
    waitFor(() -> application().session.user.getAvatarUrl() != null);
    // The served avatar is downloaded with a plain client and must equal the uploaded bytes
    // exactly.
    assertArrayEquals(png, new OkHttpClient().newCall(new Request.Builder().url(serverCopy().getAvatarUrl()).build()).execute().body().bytes());
  }

  @Test
  public void logoutRevokesTheTokenAndGoesBackToTheLogin() throws Exception {
    logIn("student");
    // The token is read before logout, which clears the session user.
    String token = application().tokenHolder.getToken().getAccessToken();
    StudentMainActivity home = StudentMainActivityTest.home();
    meTab(home).getView().findViewById(R.id.user_item_exit).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitFor(home::isFinishing);
    assertEquals(SessionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    assertNull(application().session.user);
    // A raw request with the old token must get 401, which shows the server revoked it and the app
    // did not merely forget it.
    Request me = new Request.Builder().url(server.baseUrl() + "/v1/users/me").header("Authorization", "Bearer " + token).build();
    assertEquals(401, new OkHttpClient().newCall(me).execute().code());
  }

  @Test
  public void forgottenPasswordThroughCaptchaAndSmsToANewPasswordThatLogsIn() throws Exception {
    ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
    // Waits until the SMS button is enabled before filling the form; the captcha typed next is the
    // one the fake server shows.
    waitFor(() -> activity.findViewById(R.id.user_forget_password_sms_button).isEnabled());
    type(activity, R.id.user_forget_password_phone, "13800000001");
    type(activity, R.id.user_forget_password_captcha_edit_text, UserApi.shownCaptcha(server));
    activity.findViewById(R.id.user_forget_password_sms_button).performClick();
    waitFor(() -> UserApi.sentSms(server, "13800000001") != null);

    type(activity, R.id.user_forget_password_sms_edittext, UserApi.sentSms(server, "13800000001"));
    activity.findViewById(R.id.user_forget_password_submit_button).performClick();
    waitFor(activity::isFinishing);
    // Finishing the SMS step starts the reset screen, built from the Intent as it was started.
    Intent next = shadowOf(activity).getNextStartedActivity();
    ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
    type(reset, R.id.user_forget_password_change_password_new, "newsecret");
    type(reset, R.id.user_forget_password_change_password_repeat, "newsecret");
    reset.findViewById(R.id.user_forget_password_change_submit_button).performClick();
    waitFor(reset::isFinishing);
    // Logging in with the new password confirms the reset.
    BaseRequest.newRequest(LoginRequest.class, request -> request.prepare("student", "newsecret", "")).invoke();
  }
}
