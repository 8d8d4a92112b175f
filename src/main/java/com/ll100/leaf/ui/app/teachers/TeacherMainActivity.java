/*
 * Hosts the teacher's main screen, a three-page fragment pager tied to a tab strip where each tab
 * gets a custom icon-and-label view. A back-key rule asks for two presses within two seconds
 * before the application exits. initData reads the current teacher from the session and wires the
 * pager and tabs to each other. It then decorates the tabs that setupWithViewPager created, so the
 * custom views can only be set after that call.
 */
package com.ll100.leaf.ui.app.teachers;

import android.app.Fragment;
import android.app.FragmentManager;
import com.google.android.material.tabs.TabLayout;
import androidx.legacy.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.model.Teacher;
import com.ll100.leaf.ui.app.BaseFragment;
import com.ll100.leaf.ui.app.UserBaseActivity;
import com.ll100.leaf.ui.app.users.UserContainerFragment;
import com.ll100.leaf.ui.widget.MainViewPager;

public class TeacherMainActivity extends UserBaseActivity {
  /**
   * Time in milliseconds of the last back press that showed the warning; starting at 0 makes the
   * first press always count as late.
   */
  protected long lastBackTime = 0;
  private static final int PAGE_LIMIT = 3;
  protected Teacher currentTeacher;

  @Bind(R.id.main_tab) protected TabLayout tabLayout;
  @Bind(R.id.main_tab_content) protected MainViewPager viewPager;


  @Override
  protected void initViews() {
    initContentViewWithBind(R.layout.activity_main);
  }

  @Override
  protected void initData() {
    currentTeacher = session().teacher();

    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    viewPager.setAdapter(new TeacherTabPageAdapter(getFragmentManager(), PAGE_LIMIT));
    // Because the limit equals the page count, every page stays kept off screen once it has been
    // created.
    viewPager.setOffscreenPageLimit(PAGE_LIMIT);
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.getTabAt(0).setCustomView(buildTabView("作业", R.drawable.main_homework_interaction));
    tabLayout.getTabAt(1).setCustomView(buildTabView("班级", R.drawable.main_class_interaction));
    tabLayout.getTabAt(2).setCustomView(buildTabView("我", R.drawable.main_user_interaction));
    // The first tab's custom view is marked selected directly, so it starts in the selected look.
    tabLayout.getTabAt(0).getCustomView().setSelected(true);
  }

  protected View buildTabView(String text, int resId) {
    // The view is inflated with no parent, and its icon and label are then filled in by id.
    View view = LayoutInflater.from(this).inflate(R.layout.activity_main_tab, null);
    ImageView imageView = (ImageView) ButterKnife.findById(view, R.id.main_tab_iv);
    imageView.setImageResource(resId);
    TextView titleTextView = (TextView) ButterKnife.findById(view, R.id.main_tab_tv);
    titleTextView.setText(text);

    return view;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean keyDownFlag = false;
    // For the back key, super is never called and false is returned. For example, a first press at
    // 10000 ms (lastBackTime 0) shows the toast and stores 10000. A second press at 11500 ms is
    // 1500 later, not over 2000, so the app exits, while one at 12500 ms would show the toast
    // again.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      long currentBackTime = System.currentTimeMillis();
      if (currentBackTime - lastBackTime > 2000) {
        Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
        lastBackTime = currentBackTime;
      } else {
        application().exit();
      }
    } else {
      keyDownFlag = super.onKeyDown(keyCode, event);
    }
    return keyDownFlag;
  }

  /**
   * Position 0 gives a WorkathonContainerFragment, 1 a ClazzContainerFragment and 2 a
   * UserContainerFragment. The count is the value passed in, here PAGE_LIMIT.
   */
  public class TeacherTabPageAdapter extends FragmentStatePagerAdapter {
    int nNumOfTabs;

    public TeacherTabPageAdapter(FragmentManager fm, int NumOfTabs) {
      super(fm);
      this.nNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
      BaseFragment fragment;
      switch (position) {
        case 0:
          fragment = new WorkathonContainerFragment();
          break;
        case 1:
          fragment = new ClazzContainerFragment();
          break;
        case 2:
          fragment = new UserContainerFragment();
          break;
        default:
          fragment = null;
          break;
      }
      return fragment;
    }

    @Override
    public int getCount() {
      return nNumOfTabs;
    }
  }
}
