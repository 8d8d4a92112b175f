/*
 * Student home screen: four swipeable pages (homework, self-study, error collection, user) linked
 * to a bottom tab layout with custom tab views. initContentViewWithBind inflates the layout and
 * fills the bound fields; initData then registers for EventBus messages, wires the pager adapter
 * and tabs, and attaches a badge to the first tab showing the student's unfinished homework count.
 * Refresh messages update that badge, and the back key needs two presses within two seconds to
 * exit the application.
 */
package com.ll100.leaf.ui.app.students;

import android.app.Fragment;
import android.app.FragmentManager;
import com.google.android.material.tabs.TabLayout;
import androidx.legacy.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.common.base.Objects;
import com.ll100.leaf.R;
import com.ll100.leaf.model.CurrentStudentRefreshMessage;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.ui.app.BaseFragment;
import com.ll100.leaf.ui.app.UserBaseActivity;
import com.ll100.leaf.ui.app.users.UserContainerFragment;
import com.ll100.leaf.ui.widget.BadgeView;
import com.ll100.leaf.ui.widget.MainViewPager;

import de.greenrobot.event.EventBus;

public class StudentMainActivity extends UserBaseActivity{
	/**
	 * Used both as the adapter's page count and as the off-screen limit, so all four pages stay
	 * alive once created.
	 */
	private static final int PAGE_LIMIT = 4;
	@Bind(R.id.main_tab_content) protected MainViewPager viewPager;
	@Bind(R.id.main_tab)  protected TabLayout tabLayout;
	
	/**
	 * Created only while building the first tab view, and read again whenever a refresh message
	 * arrives.
	 */
	protected BadgeView badge;
    protected Student currentStudent;
	
	/**
	 * Starts at zero, so the first back press always counts as more than two seconds after the
	 * previous one.
	 */
	protected long lastBackTime = 0;

	@Override
	protected void initViews() {
		initContentViewWithBind(R.layout.activity_main);
	}
	
	@Override
    protected void onDestroy() {
    	// Unregistering before super.onDestroy pairs with the register call in initData, so no
    	// further events reach a destroyed activity.
    	EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
	
	@Override
	protected void initData() {
		EventBus.getDefault().register(this);
		// buildTabView reads the unfinished homework count from this student, so it must be
		// assigned before the tabs are built below.
		currentStudent = session().student();
		
		// Swipes drive tab selection through this listener, while setupWithViewPager below links
		// tab taps back to the pager.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setAdapter(new StudentTabPageAdapter(getFragmentManager(), PAGE_LIMIT));
        viewPager.setOffscreenPageLimit(PAGE_LIMIT);
        tabLayout.setupWithViewPager(viewPager);
        // The custom views can only be set after setupWithViewPager has created one tab per
        // adapter page, positions 0 to 3.
        tabLayout.getTabAt(0).setCustomView(buildTabView("作业", R.drawable.main_homework_interaction));
        tabLayout.getTabAt(1).setCustomView(buildTabView("自学", R.drawable.main_note_interaction));
        tabLayout.getTabAt(2).setCustomView(buildTabView("错题集", R.drawable.main_suitcase_interaction));
        tabLayout.getTabAt(3).setCustomView(buildTabView("我", R.drawable.main_user_interaction));
        
        // Marks the first custom view as selected so its selector drawables show the active state
        // from the start.
        tabLayout.getTabAt(0).getCustomView().setSelected(true);
	}
	
	protected View buildTabView(String text, int resId) {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_main_tab, null);
		LinearLayout linearLayoutTabContainer = ButterKnife.findById(view, R.id.main_tab_linear);
		ImageView imageView = ButterKnife.findById(view, R.id.main_tab_iv);
		imageView.setImageResource(resId);
		TextView titleTextView = ButterKnife.findById(view, R.id.main_tab_tv);
		titleTextView.setText(text);
		
		// Only the tab labelled "作业" (position 0) gets a badge; the other labels skip this block.
		if (Objects.equal(text, "作业")) {
			badge = new BadgeView(getBaseContext());
	        badge.setTargetView(linearLayoutTabContainer);
	        badge.setLines(1);
	        badge.setEllipsize(TextUtils.TruncateAt.END);
	        // Offsets the badge from the top-left corner of the tab's linear container.
	        badge.setBadgeMargin(30, 2, 0, 0);
	        badge.setBadgeCount(currentStudent.getUnfinishedHomeworksCount());
		}
		
		return view;
	}
	
	/**
	 * Called on the main thread by EventBus; it reads the count again from the same student
	 * object, so the badge reflects whatever that object now holds.
	 */
	public void onEventMainThread(CurrentStudentRefreshMessage message) {
		badge.setBadgeCount(currentStudent.getUnfinishedHomeworksCount());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentBackTime = System.currentTimeMillis();
			// Example: a press at 10000 ms with lastBackTime 0 gives 10000 > 2000, so it shows the
			// toast and records 10000; a press at 11500 gives 1500, so the application exits.
			if (currentBackTime - lastBackTime > 2*1000) {
				Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
				lastBackTime = currentBackTime;
			} else {
				application().exit();
			}
		} else {
        	// Every key other than back goes to the default handling, and only that result is
        	// returned.
        	bool = super.onKeyDown(keyCode, event);
		}
		
        return bool;
	}
	
	/**
	 * Creates a fresh fragment per position; the state adapter may destroy and recreate them, but
	 * the off-screen limit keeps all four alive.
	 */
	public class StudentTabPageAdapter extends FragmentStatePagerAdapter {
		int nNumOfTabs;

		public StudentTabPageAdapter(FragmentManager fm, int nNumOfTabs) {
            super(fm);
            this.nNumOfTabs = nNumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
        	BaseFragment myFrag = null;
            switch (position) {
            case 0:
                myFrag = new HomeworkContainerFragment();
                break;
            case 1:
                myFrag = new StudyUnitTextContainerFragment();
                break;
            case 2:
            	myFrag = new ErrorbagContainerFragment();
            	break;
            case 3:
            	myFrag = new UserContainerFragment();
                break;
            }
            // Any position outside 0 to 3 returns null, so getCount must stay at most four.
            return myFrag;
        }

        @Override
        public int getCount() {
            return nNumOfTabs;
        }
    }
}
