/*
 * Covers the teacher login and the homework tab of the teacher home. visibleList and rows find the
 * list of whichever WorkathonListFragment is on screen, and home builds the activity. The
 * publishing tests reuse all three.
 */
package com.ll100.leaf.ui.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.teachers.TeacherMainActivity;
import com.ll100.leaf.ui.app.teachers.WorkathonListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeacherMainActivityTest extends OldScreenTestCase {

  static ListView visibleList(TeacherMainActivity activity) {
    for (Fragment fragment : activity.getFragmentManager().getFragments()) {
      // Several WorkathonListFragments may be present; only the one that is added, not hidden and
      // has a view counts as the list on screen.
      if (fragment instanceof WorkathonListFragment && fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null) {
        return fragment.getView().findViewById(R.id.swipe_target);
      }
    }
    return null;
  }

  static int rows(TeacherMainActivity activity) {
    ListView list = visibleList(activity);
    // Returns -1 while there is no shown list or no adapter, so waits on a row count keep going
    // instead of failing.
    return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
  }

  static TeacherMainActivity home() {
    TeacherMainActivity activity = Robolectric.buildActivity(TeacherMainActivity.class).setup().get();
    activity.findViewById(R.id.main_tab_content).measure(0, 0);
    return activity;
  }

  @Test
  public void teachersLoginLandsOnTheTeacherHome() throws Exception {
    SessionActivity activity = Robolectric.buildActivity(SessionActivity.class).setup().get();
    ((TextView) activity.findViewById(R.id.session_edittext_username)).setText("teacher");
    ((TextView) activity.findViewById(R.id.session_edittext_password)).setText("secret");
    activity.findViewById(R.id.session_button_login).performClick();
    waitFor(activity::isFinishing);
    assertEquals(TeacherMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void homeworkTabListsUnfinishedAndAllTenAPage() throws Exception {
    logIn("teacher");
    TeacherMainActivity activity = home();
    // The unfinished segment starts with 6 rows.
    waitFor(() -> rows(activity) == 6);

    activity.findViewById(R.id.teacher_homework_segmented_all_btn).performClick();
    // The count includes the footer: 11 is a first page of ten items plus one footer row, as
    // checked just below.
    waitFor(() -> rows(activity) == 11);
    ListView all = visibleList(activity);
    assertEquals(1, all.getFooterViewsCount());
    // A 40000-pixel-tall layout places every row, so when the idle scroll state is forced the
    // listener sees the end of the list and loads the next page.
    all.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
    all.layout(0, 0, 1080, 40000);
    shadowOf(all).getOnScrollListener().onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    // After the next page arrives the count is 12 with no footer: two more items, with the footer
    // gone.
    waitFor(() -> all.getAdapter().getCount() == 12 && all.getFooterViewsCount() == 0);
  }
}
