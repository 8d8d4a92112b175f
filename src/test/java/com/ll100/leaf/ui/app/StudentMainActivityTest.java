/*
 * Provides helpers for the student home's homework tab that HomeworkScreensTest also uses, and one
 * test of paging. visibleList finds the shown HomeworkListFragment's list, rows turns it into a
 * count for waitFor, and home builds the activity. The test checks the first page, the unfinished
 * badge, and that scrolling to the end loads the next page and drops the loading footer.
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
import com.ll100.leaf.ui.app.students.HomeworkListFragment;
import com.ll100.leaf.ui.app.students.StudentMainActivity;
import com.ll100.leaf.ui.widget.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudentMainActivityTest extends OldScreenTestCase {

  static ListView visibleList(StudentMainActivity activity) {
    for (Fragment fragment : activity.getFragmentManager().getFragments()) {
      // Several list fragments can be attached at once; only the one that is added, not hidden and
      // has a view is the one on screen.
      if (fragment instanceof HomeworkListFragment && fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null) {
        return fragment.getView().findViewById(R.id.swipe_target);
      }
    }
    return null;
  }

  static int rows(StudentMainActivity activity) {
    ListView list = visibleList(activity);
    // -1 instead of 0 means that waiting for a row count cannot succeed before the list and its
    // adapter exist.
    return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
  }

  static StudentMainActivity home() {
    StudentMainActivity activity = Robolectric.buildActivity(StudentMainActivity.class).setup().get();
    activity.findViewById(R.id.main_tab_content).measure(0, 0);
    return activity;
  }

  @Test
  public void homeworkTabListsUnfinishedAndAllTenAPageAndCountsTheUnfinished() throws Exception {
    logIn("student");
    StudentMainActivity activity = home();
    waitFor(() -> rows(activity) == 6);
    // The badge is the view placed right after main_tab_linear in the same parent.
    TextView badge = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.main_tab_linear).getParent()).getChildAt(1);
    assertEquals(BadgeView.class, badge.getClass());
    assertEquals("9", badge.getText().toString());

    activity.findViewById(R.id.homework_segmented_all_btn).performClick();
    // With a footer, the adapter's count includes it: 11 is ten homeworks plus the loading footer.
    // After the next page, 12 with no footer means twelve homeworks.
    waitFor(() -> rows(activity) == 11);
    ListView all = visibleList(activity);
    assertEquals(1, all.getFooterViewsCount());
    // A tall exact size lays out every row, so the scroll listener can see that the last item is
    // visible.
    all.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
    all.layout(0, 0, 1080, 20000);
    // Reporting an idle scroll state at the bottom is what asks the fragment for the next page.
    shadowOf(all).getOnScrollListener().onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    waitFor(() -> all.getAdapter().getCount() == 12 && all.getFooterViewsCount() == 0);
  }
}
