/*
 * Base for fragments hosted by a UserBaseActivity. It keeps one inflated content view, reports
 * start and end to AVAnalytics, and forwards errors, dialogs and teacher or student lookups to the
 * host activity. onCreateView builds the view and calls initData only while mContentView is null;
 * later calls return that same view after detaching it. Subclasses must call setContentView from
 * initView, so mContentView is set before it is returned.
 */
package com.ll100.leaf.ui.app;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.ll100.leaf.R;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.Teacher;
import com.trello.navi.component.NaviFragment;

import java.io.IOException;

public abstract class BaseFragment extends NaviFragment {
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
  @Bind(R.id.toolbar_home)
  protected TextView homeButton;


  /**
   * Host activity, cast in onCreate; a host of any other type fails with ClassCastException.
   */
  protected UserBaseActivity userBaseActivity;
  protected View mContentView;
  /**
   * Set to true just before initData on the first view creation.
   */
  protected boolean loaded;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The instance is retained, so its fields, mContentView included, outlive activity
    // re-creation.
    setRetainInstance(true);
    userBaseActivity = (UserBaseActivity) getActivity();
  }

  public Teacher requireTeacher() {
    return userBaseActivity.requireTeacher();
  }

  public Student requireStudent() {
    return userBaseActivity.requireStudent();
  }

  @Override
  public void onPause() {
    super.onPause();
    AVAnalytics.onFragmentEnd(getClass().getSimpleName());
  }

  @Override
  public void onResume() {
    super.onResume();
    AVAnalytics.onFragmentStart(getClass().getSimpleName());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // First call: initView is expected to call setContentView, and initData then runs once.
    if (mContentView == null) {
      initView(savedInstanceState);
      loaded = true;
      initData();
    }
    else {
      // The retained view is reused, so detach it from its previous parent first
      ViewGroup parent = (ViewGroup)mContentView.getParent();
      if(parent != null) {
        parent.removeView(mContentView);
      }
    }
    return mContentView;
  }

  protected abstract void initView(Bundle savedInstanceState);

  protected abstract void initData();

  /**
   * Inflates without a parent and binds the toolbar fields against this view, not the activity.
   */
  protected void setContentView(int layoutResID) {
    mContentView = LayoutInflater.from(userBaseActivity).inflate(layoutResID, null);
    ButterKnife.bind(this, mContentView);
  }

  /**
   * onUserVisible runs on each true hint; a false hint only updates the framework state.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      onUserVisible();
    }
  }

  protected void onUserVisible() {

  }

  protected void setToolbarTitle(String title) {
    titleTextView.setText(title);
  }

  protected void setMenuTitleWithClickListener(String menuTitle, View.OnClickListener onClickListener){
      menuButton.setVisibility(View.VISIBLE);
      menuButton.setText(menuTitle);
      menuButton.setOnClickListener(onClickListener);
  }

  protected void setHomeTitleWithClickListener(String menuTitle, View.OnClickListener onClickListener){
    homeButton.setVisibility(View.VISIBLE);
    homeButton.setText(menuTitle);
    homeButton.setOnClickListener(onClickListener);
  }

  /**
   * Shows the same messages as BaseActivity.onError through the host activity, but prints no stack
   * trace.
   */
  public void onError(Throwable e) {
    if (e instanceof IOException) {
      String message = "网络链接失败, 请稍后重试";
      userBaseActivity.showErrorDialog(message);
    } else {
      String message = e.getMessage();
      userBaseActivity.showErrorDialog(message);
    }
  }

  /**
   * The result comes back to this fragment's onActivityResult, while the slide-in animation is set
   * on the host activity.
   */
  public void intentResultPush(Class<?> cls, int requestCode) {
    Intent intent = new Intent(userBaseActivity, cls);
    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    startActivityForResult(intent, requestCode);
    userBaseActivity.overridePendingTransition(R.anim.activity_slide_in_from_right, 0);
  }

  /**
   * Same as intentResultPush, except the new screen slides in from the bottom.
   */
  public void intentResultPop(Class<?> cls, int requestCode) {
    Intent intent = new Intent(userBaseActivity, cls);
    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    startActivityForResult(intent, requestCode);
    userBaseActivity.overridePendingTransition(R.anim.activity_slide_in_from_bottom, 0);
  }

}
