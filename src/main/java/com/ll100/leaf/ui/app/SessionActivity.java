/*
 * Login screen: it reads username, password and auth code, logs in off the main thread, stores the
 * token, fetches the current user and opens the student or teacher home as the new root. initViews
 * inflates and binds the layout, and initData attaches the button listeners and a keyboard
 * watcher. A logo-tap stream that opens a debug screen is subscribed in onStart and unsubscribed
 * in onPause. The keyboard watcher is released in onDestroy.
 */
package com.ll100.leaf.ui.app;

import android.content.Intent;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.azimolabs.keyboardwatcher.KeyboardWatcher;
import com.jakewharton.rxbinding.view.RxView;
import com.ll100.leaf.R;
import com.ll100.leaf.client.LoginRequest;
import com.ll100.leaf.client.UserMeRequest;
import com.ll100.leaf.model.Token;
import com.ll100.leaf.model.User;
import com.ll100.leaf.ui.app.students.StudentMainActivity;
import com.ll100.leaf.ui.app.teachers.TeacherMainActivity;
import com.ll100.leaf.ui.app.users.ForgetPasswordActivity;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SessionActivity extends BaseActivity implements KeyboardWatcher.OnKeyboardToggleListener {

  @Bind(R.id.session_layout_main)
  RelativeLayout layoutMain;
  @Bind(R.id.session_button_login)
  Button loginButton;
  @Bind(R.id.session_button_forgot_password)
  Button forgotPasswordButton;
  @Bind(R.id.session_edittext_username)
  EditText usernameEditText;
  @Bind(R.id.session_edittext_password)
  EditText passwordEditText;
  @Bind(R.id.session_edittext_authcode)
  EditText authcodeEditText;
  @Bind(R.id.session_logo)
  ImageView logoImageView;

  private KeyboardWatcher keyboardWatcher;
  /**
   * Holds the logo-tap stream so onPause can unsubscribe it; it is replaced on every onStart.
   */
  private Subscription showDebugMonitor;

  @Override protected void initViews() {
    initContentViewWithBind(R.layout.activity_session);

    // setStatusBarColor exists only from Lollipop on, and the color shows only with system bar
    // backgrounds drawn and the translucent status flag cleared.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
    }
  }

  @Override protected void initData() {
    this.keyboardWatcher = KeyboardWatcher.initWith(this).bindKeyboardWatcher(this);

    loginButton.setOnClickListener(this::submit);
    forgotPasswordButton.setOnClickListener(this::intentToForgetPassword);
  }

  final void intentToForgetPassword(View view) {
    Intent intent = new Intent(this, ForgetPasswordActivity.class);
    startActivity(intent);
  }

  @Override protected void onStart() {
    super.onStart();
    subscribeLogoClick();
  }

  @Override protected void onPause() {
    super.onPause();
    showDebugMonitor.unsubscribe();
  }

  // More than 10 taps on the logo within 3 seconds opens the debug screen
  private void subscribeLogoClick() {
    // Each tap is mapped to 1 because only the count matters, and buffer emits one list per fixed
    // three-second window. Eleven taps in one window give a list of size 11, which passes; exactly
    // ten does not, and eleven taps split across two windows never trigger. The result is moved to
    // the main thread before it starts an activity.
    this.showDebugMonitor = RxView.clicks(logoImageView)
      .map((i) -> 1)
      .buffer(3, TimeUnit.SECONDS)
      .filter((integers -> integers.size() > 10))
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(integers -> intentInBottomOutBottom(DebugActivity.class));
  }

  final void submit(View v) {
    showProgressDialog("正在登录");

    // The first lambda runs in the background and its User result goes to handleStudentResult;
    // failures go to the inherited error handling.
    runOnBackgroundWithErrorHandle(
      () -> {
        LoginRequest loginRequest = buildRequest(LoginRequest.class, request -> {
          request.prepare(
            usernameEditText.getText().toString(),
            passwordEditText.getText().toString(),
            authcodeEditText.getText().toString());
        });
        // The token is stored before the authorized user request is built, and the user is then
        // fetched with that request.
        Token session = loginRequest.invoke();
        tokenHolder().saveToken(session);

        UserMeRequest userMeRequest = buildAuthorizedRequest(UserMeRequest.class, request -> {});
        User user = userMeRequest.invoke();

        return user;
      },
      user -> handleStudentResult(user)
    );
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // Only presses that reach the activity, not ones a child view consumes, hide the keyboard, and
    // only on the down event.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      hideKeyboard();
    }
    return super.onTouchEvent(event);
  }


  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning before super.onKeyDown means the Back key gets no default handling here, so this
    // screen cannot be left with it.
    if (keyCode == KeyEvent.KEYCODE_BACK)
        return false;

    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    this.keyboardWatcher.unbindKeyboardWatcher();
  }

  @Override public void onKeyboardShown(int keyboardSize) {

  }

  @Override public void onKeyboardClosed() {

  }

  /**
   * Runs for every user, not only students: it closes the progress dialog, records the user in the
   * session and picks the home screen from session().user after login.
   */
  final void handleStudentResult(User user) {
    hideCurrentDialog();
    session().login(user);

    initAVOSCloudChannels(user);

    if (session().user.isStudent()) {
      intentAsRoot(StudentMainActivity.class);
    } else {
      intentAsRoot(TeacherMainActivity.class);
    }
  }
}
