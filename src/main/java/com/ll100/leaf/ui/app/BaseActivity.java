/*
 * Supplies the shared behaviour of the app's screens: a fixed setup order, toolbar wiring,
 * one-at-a-time dialogs, Rx background helpers with a common error path, navigation helpers and
 * push channel management. onCreate applies window settings before super.onCreate, then calls
 * initViews, then initToolbar, and hands initData to the application's ready callback. Subclasses
 * must therefore bind their layout in initViews, usually through initContentViewWithBind, for the
 * toolbar fields to be set in time. Background work runs on a scheduler, delivers results on the
 * main thread and routes failures to onError, which shows an error dialog. The token holder,
 * session and settings are all read from the LeafApplication instance.
 */
package com.ll100.leaf.ui.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.ll100.leaf.LeafApplication;
import com.ll100.leaf.R;
import com.ll100.leaf.client.AuthorizedRequest;
import com.ll100.leaf.client.BaseRequest;
import com.ll100.leaf.client.RequestSetupCallback;
import com.ll100.leaf.client.TokenHolder;
import com.ll100.leaf.common.Session;
import com.ll100.leaf.common.Settings;
import com.ll100.leaf.model.User;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class BaseActivity extends AppCompatActivity implements DialogInterface.OnClickListener {
  /**
   * Holds the dialog last passed to showDialog; dismissing it does not clear the field, so it can
   * refer to a dialog that is no longer showing.
   */
  protected Dialog currentDialog;

  /**
   * The four toolbar views are optional: each stays null when the bound layout lacks its id.
   */
  @Nullable
  @Bind(R.id.toolbar)
  protected Toolbar toolbar;

  @Nullable
  @Bind(R.id.toolbar_title)
  protected TextView titleTextView;

  @Nullable
  @Bind(R.id.toolbar_menu)
  protected TextView menuButton;

  @Nullable
  @Bind(R.id.toolbar_cancel)
  protected TextView cancelButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Orientation and window flags are applied before super.onCreate, ahead of any content being
    // set.
    initSystemViews();
    super.onCreate(savedInstanceState);
    // initViews runs before initToolbar because the toolbar fields are filled only once a subclass
    // has bound its layout here.
    initViews();
    initToolbar();

    // initData is not called directly but handed to the application's ready callback, so its
    // timing depends on when the application reports ready.
    application().ready(() -> {
      initData();
    });
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Each pause and resume is reported to AVAnalytics after the framework call.
    AVAnalytics.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    AVAnalytics.onResume(this);
  }

  protected void initSystemViews() {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // The system bar background flag exists only from Lollipop on, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
  }

  /**
   * Does nothing when the layout has no toolbar. Otherwise the toolbar becomes the action bar with
   * its built-in title hidden, since titleTextView shows the title. Both the back arrow and the
   * optional cancel button call onBackPressed.
   */
  protected void initToolbar() {
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      toolbar.setNavigationIcon(R.drawable.toolbar_back);
      toolbar.setNavigationOnClickListener((v) -> onBackPressed());
      if (cancelButton != null) {
        cancelButton.setOnClickListener((v) -> onBackPressed());
      }
    }
  }

  /**
   * Subclass hooks: initViews runs before the toolbar is set up, and initData runs through the
   * application's ready callback.
   */
  protected void initViews() {}

  protected void initData() {}

  /**
   * Binding must follow setContentView, because the annotated views are looked up in the
   * activity's content.
   */
  public void initContentViewWithBind(int layoutResID) {
    setContentView(layoutResID);
    ButterKnife.bind(this);
  }

  /**
   * Builds the request through BaseRequest.newRequest, passing an extra setup step that gives it
   * the application's token holder, alongside the caller's callback.
   */
  public <T extends AuthorizedRequest> T buildAuthorizedRequest(Class<T> clazz, RequestSetupCallback<T> callback) {
    T request = BaseRequest.newRequest(clazz, (req) -> {
      ((T) req).setTokenHolder(tokenHolder());
    }, callback);

    return request;
  }

  public <T extends BaseRequest> T buildRequest(Class<T> clazz, RequestSetupCallback<T> callback) {
    return BaseRequest.newRequest(clazz, callback);
  }

  /**
   * Tracks at most one dialog: any previous one is dismissed before the new one is shown and
   * stored.
   */
  public void showDialog(Dialog dialog) {
    hideCurrentDialog();
    dialog.show();
    currentDialog = dialog;
  }

  public void hideCurrentDialog() {
    // Skips dismissal while the activity is finishing or when no dialog is showing; currentDialog
    // itself is left unchanged.
    if (!isFinishing() && currentDialog != null && currentDialog.isShowing()) {
      currentDialog.dismiss();
    }
  }

  /**
   * Posts to the UI thread, so it can be called from background callbacks. The single button uses
   * this activity as its listener, whose onClick does nothing, so pressing it only closes the
   * dialog.
   */
  public void showErrorDialog(String message) {
    runOnUiThread(() -> {
      AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
      builder.setMessage(message);
      builder.setNegativeButton("确定", BaseActivity.this);
      showDialog(builder.create());
    });
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

  /**
   * The user cannot cancel this progress dialog; it stays until hideCurrentDialog or another
   * showDialog call replaces it.
   */
  public void showProgressDialog(String message) {
    runOnUiThread(() -> {
      ProgressDialog dialog = new ProgressDialog(BaseActivity.this);
      dialog.setCancelable(false);
      dialog.setMessage(message);
      showDialog(dialog);
    });
  }

  /**
   * Same as showProgressDialog, except the user can cancel it.
   */
  public void showProgressDialogCancelable(String message) {
    runOnUiThread(() -> {
      ProgressDialog dialog = new ProgressDialog(BaseActivity.this);
      dialog.setCancelable(true);
      dialog.setMessage(message);
      showDialog(dialog);
    });
  }

  /**
   * Defaults to the io scheduler. The returned Observable is cold, so the callable runs only once
   * something subscribes.
   */
  public <T> Observable<T>  runOnBackground(Callable<T> callable) {
    return runOnBackground(callable, Schedulers.io());
  }

  /**
   * Runs the callable on the io scheduler, then passes its value to action on the main thread, or
   * any error to onError.
   */
  public <T> void runOnBackgroundWithErrorHandle(Callable<T> callable, Action1<T> action) {
    runOnBackgroundWithErrorHandle(callable, action, Schedulers.io());
  }

  public <T> Observable<T> runOnBackground(Callable<T> callable, Scheduler scheduler) {
    return runOnBackground(Observable.fromCallable(callable), scheduler);
  }

  public <T> void runOnBackgroundWithErrorHandle(Callable<T> callable, Action1<T> action, Scheduler scheduler) {
    subscribeWithErrorHandle(runOnBackground(callable, scheduler), action);
  }

  /**
   * Both results and errors are observed on the main thread, so action and onError may touch
   * views.
   */
  public <T> void subscribeWithErrorHandle(Observable<T> observable, Action1<T> action) {
    observable
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(action, this::onError);
  }

  /**
   * subscribeOn moves the work onto the scheduler. onBackpressureBuffer keeps emitted items while
   * the downstream lags, instead of signalling a backpressure error.
   */
  public <T> Observable<T> runOnBackground(Observable<T> observable, Scheduler scheduler) {
    return observable
      .subscribeOn(scheduler)
      .onBackpressureBuffer();
  }

  /**
   * The stack trace is printed first. An IOException then gets a fixed network-failure message,
   * and any other error shows its own getMessage text.
   */
  public void onError(Throwable e) {
    e.printStackTrace();
    if (e instanceof IOException) {
      String message = "网络链接失败, 请稍后重试";
      showErrorDialog(message);
    } else {
      String message = e.getMessage();
      showErrorDialog(message);
    }
  }

  public void intentAsRoot(Class<?> cls) {
    intentAsRoot(cls, null);
  }
  
  /**
   * A non-null locked value first updates the shared setting. If the setting then reads true, no
   * activity is started, but this one still finishes. Example: intentAsRoot(cls, true) stores true
   * and only finishes; a later intentAsRoot(cls) reads that true and also only finishes.
   */
  public void intentAsRoot(Class<?> cls, Boolean locked) {
    if (locked != null) settings().lockedActivity = locked;
    if (!settings().lockedActivity) {
      Intent intent = new Intent(this, cls);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
      startActivity(intent);
    }
    finish();
  }

  /**
   * Starts cls with a slide-in-from-right enter animation and no exit animation, and this activity
   * stays on the stack.
   */
  public void intentPush(Class<?> cls) {
    Intent intent = new Intent(this, cls);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    startActivity(intent);
    overridePendingTransition(R.anim.activity_slide_in_from_right, 0);
  }

  /**
   * Adds the intentInBottomOutBottom extra and uses bottom slide animations for both enter and
   * exit.
   */
  public void intentInBottomOutBottom(Class<?> cls) {
    Intent intent = new Intent(this, cls);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    intent.putExtra("intentInBottomOutBottom", true);
    startActivity(intent);
    overridePendingTransition(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_from_bottom);
  }

  /**
   * Writes the flag into the caller's bundle, so that bundle is changed and must not be null.
   * Unlike intentInBottomOutBottom, it sets no intent flags.
   */
  public void intentInBottomOutBottomWithBundle(Class cls, Bundle bundle) {
    Intent intent = new Intent(this, cls);
    bundle.putBoolean("intentInBottomOutBottom", true);
    intent.putExtras(bundle);
    startActivity(intent);
    overridePendingTransition(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_from_bottom);
  }

  /**
   * resultCode is passed as the request code of startActivityForResult.
   */
  public void intentResultDefaultInBottomWithBundle(Class cls, Bundle bundle, int resultCode) {
    Intent intent = new Intent(this, cls);
    bundle.putBoolean("intentInBottomOutBottom", true);
    intent.putExtras(bundle);
    startActivityForResult(intent, resultCode);
    overridePendingTransition(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_from_bottom);
  }

  /**
   * Acts only when the input method is active and some view has focus, because hiding needs that
   * view's window token.
   */
  public void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    View focus = getCurrentFocus();
    if (imm.isActive() && focus != null) {
      imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
  }

  /**
   * Requires a bound layout with toolbar_title; otherwise titleTextView is null.
   */
  protected void setToolbarTitle(String title) {
    titleTextView.setText(title);
  }

  /**
   * Shows the menu button before setting its text and listener; requires a layout with
   * toolbar_menu.
   */
  protected void setMenuTitleWithClickListener(String menuTitle, View.OnClickListener onClickListener){
    menuButton.setVisibility(View.VISIBLE);
    menuButton.setText(menuTitle);
    menuButton.setOnClickListener(onClickListener);
  }

  protected void setMenuTitle(String menuTitle) {
    menuButton.setVisibility(View.VISIBLE);
    menuButton.setText(menuTitle);
  }

  /**
   * Unsubscribes from the channels stored on the current installation, subscribes to each of the
   * user's channels, then saves the installation in the background.
   */
  public void initAVOSCloudChannels(User user) {
    removeAVOSCloudChannels();
    for (String channel : user.getChannels()) {
      PushService.subscribe(this, channel, null);
    }
    AVInstallation.getCurrentInstallation().saveInBackground();
  }

  public void removeAVOSCloudChannels() {
    // A null stored list means there is nothing to unsubscribe.
    List<String> oldChannels = AVInstallation.getCurrentInstallation().getList("channels");
    if (oldChannels != null) {
      for (String channel : oldChannels) {
        PushService.unsubscribe(this, channel);
      }
    }
  }

  /**
   * These accessors read shared state from the application object, so every activity sees the same
   * token holder, session and settings.
   */
  public TokenHolder tokenHolder() {
    return application().tokenHolder;
  }

  public Session session() {
    return application().session;
  }

  public Settings settings() {
    return application().settings;
  }

  public LeafApplication application() {
    // The cast requires the app's Application class to be LeafApplication.
    return (LeafApplication) getApplication();
  }
}
