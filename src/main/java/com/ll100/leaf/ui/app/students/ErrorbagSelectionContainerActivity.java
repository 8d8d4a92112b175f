/*
 * Hosts a two-tab pager where a student picks error-bag questions, either by unit (tab 0) or by
 * textbook courseware (tab 1), then creates a redo exam from that choice. initData reads the
 * schoolbook, exam URL and menu label from the launching intent. It builds both page fragments
 * once and gives the same instances to the adapter, so the activity can later read their
 * selections directly. The toolbar menu button drives onMenuClick, which collects ids from the
 * visible tab only and calls createExam; on success the new exam opens in ErrorbagExamActivity.
 */
package com.ll100.leaf.ui.app.students;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Parcelable;
import com.google.android.material.tabs.TabLayout;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.google.common.collect.Lists;
import com.ll100.leaf.R;
import com.ll100.leaf.client.ErrorbagRedoRequest;
import com.ll100.leaf.model.Exam;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.ui.app.UserBaseActivity;

import java.util.ArrayList;

public class ErrorbagSelectionContainerActivity extends UserBaseActivity {

  @Bind(R.id.errorbag_viewpager)
  ViewPager viewPager;
  @Bind(R.id.errorbag_tab_layout)
  TabLayout tabLayout;

  /**
   * Both lists are refilled on every menu click and read by the background request, so they hold
   * only the last submitted selection.
   */
  private ArrayList<Integer> unitIds = Lists.newArrayList();
  private ArrayList<Integer> coursewareIds = Lists.newArrayList();
  private String examUrl;
  private String menuString;
  private Schoolbook schoolbook;
  private ErrorbagUnitModuleSelectFragment errorbagUnitModuleSelectFragment;
  private ErrorbagTextbookSelectFragment errorbagTextbookSelectFragment;

  @Override
  protected void initViews() {
    initContentViewWithBind(R.layout.activity_errorbag_selection_container);
  }

  @Override
  protected void initData() {
    Student student = requireStudent();
    // The launching intent must carry extras, because getExtras returns null when it has none and
    // the reads below would then throw.
    Bundle bundle = getIntent().getExtras();
    menuString = bundle.getString("menuString");
    examUrl = bundle.getString("examUrl");
    schoolbook = (Schoolbook) bundle.getSerializable("schoolbook");

    setToolbarTitle("选择题目");
    setMenuTitleWithClickListener(menuString, view -> {
      onMenuClick(view);
    });
    cancelButton.setVisibility(View.VISIBLE);
    toolbar.setNavigationIcon(null);

    errorbagUnitModuleSelectFragment = new ErrorbagUnitModuleSelectFragment();
    errorbagTextbookSelectFragment = new ErrorbagTextbookSelectFragment();

    viewPager.setAdapter(new ErrorbagContainerTabAdapter(getFragmentManager()));
    tabLayout.setupWithViewPager(viewPager);

    errorbagUnitModuleSelectFragment.updateStudent(student);
    errorbagTextbookSelectFragment.updateStudent(student);
    // The listener removes itself first, so the fragments load their data once, after the pager's
    // first layout and not before it.
    viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        viewPager.removeOnLayoutChangeListener(this);
        errorbagUnitModuleSelectFragment.refreshData(schoolbook);
        errorbagTextbookSelectFragment.refreshData(schoolbook);
      }
    });
  }

  public void onMenuClick(View view) {
    unitIds.clear();
    coursewareIds.clear();
    // Only the current tab counts: on tab 1 with coursewares 5 and 7 selected, unitIds stays empty
    // and the request gets two courseware ids, whatever is ticked on tab 0.
    if (viewPager.getCurrentItem() == 0) {
      unitIds.addAll(errorbagUnitModuleSelectFragment.unitIds);
    }
    if (viewPager.getCurrentItem() == 1) {
      coursewareIds.addAll(errorbagTextbookSelectFragment.coursewareIds);
    }
    if (unitIds.size() == 0 && coursewareIds.size() == 0) {
      showErrorDialog("请先选择题目");
    } else {
      createExam();
    }
  }

  private void createExam() {
    showProgressDialog("正在创建新试卷...");
    runOnBackgroundWithErrorHandle(() -> {
      // The null third argument and both id lists go to the redo request together; since
      // onMenuClick fills just one list, the other is always empty here.
      ErrorbagRedoRequest request = buildAuthorizedRequest(ErrorbagRedoRequest.class, clientRequest -> {
        clientRequest.prepare(examUrl, schoolbook, null, unitIds, coursewareIds);
      });
      return request.invoke();
    }, (Exam exam) -> {
      Bundle bundle = new Bundle();
      bundle.putSerializable("schoolbook", schoolbook);
      bundle.putSerializable("exam", exam);
      intentInBottomOutBottomWithBundle(ErrorbagExamActivity.class, bundle);
      hideCurrentDialog();
    });
  }

  public class ErrorbagContainerTabAdapter extends FragmentStatePagerAdapter {
    private String[] tabTitles = new String[]{"同步", "综合"};

    @Override
    public Parcelable saveState() {
      return null;
    }

    public ErrorbagContainerTabAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      if (position == 0) {
        return errorbagUnitModuleSelectFragment;
      } else if (position == 1) {
        return errorbagTextbookSelectFragment;
      }
      return null;
    }

    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return tabTitles[position];
    }
  }
}
