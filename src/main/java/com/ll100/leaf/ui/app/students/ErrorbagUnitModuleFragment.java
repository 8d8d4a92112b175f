/*
 * Lists a student's error-bag counts, grouped by unit module, for one schoolbook. The host
 * supplies the student and the schoolbook. refreshData only puts the layout into its refreshing
 * state; the request itself is made in onRefresh, and its result refills the shared list and
 * updates the adapter. Tapping a unit opens its error records unless the membership has expired.
 */
package com.ll100.leaf.ui.app.students;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.collect.Lists;
import com.ll100.leaf.R;
import com.ll100.leaf.client.ErrorbagUnitModulesRequest;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.Unit;
import com.ll100.leaf.model.UnitModule;
import com.ll100.leaf.ui.app.BaseFragment;
import com.ll100.leaf.ui.widget.CustomSwipeRefreshView;
import com.ll100.leaf.ui.widget.errorbag.UnitModuleListAdapter;

import java.util.List;

public class ErrorbagUnitModuleFragment extends BaseFragment implements OnRefreshListener {
  @Bind(R.id.swipe_target) ExpandableHeightListView mainListView;
  @Bind(R.id.swipe_container) SwipeToLoadLayout swipeToLoadLayout;
  @Bind(R.id.swipe_refresh_header) CustomSwipeRefreshView customSwipeRefreshView;

  private Schoolbook schoolbook;
  private UnitModuleListAdapter unitModuleListAdapter;
  /**
   * The adapter receives this list once, so results are copied into this same list instead of
   * replacing it.
   */
  private List<UnitModule> unitModules = Lists.newArrayList();
  private Student student;

  @Override
  protected void initView(Bundle savedInstanceState) {
    setContentView(R.layout.fragment_errorbag_unit_module);
  }

  @Override
  protected void initData() {
    customSwipeRefreshView.setTextColor(ContextCompat.getColor(userBaseActivity, R.color.black));
    swipeToLoadLayout.setOnRefreshListener(this);
    // The adapter passes items back untyped, and they are cast to Unit here.
    unitModuleListAdapter = new UnitModuleListAdapter(unitModules, v -> onItemClick((Unit) v));
    mainListView.setAdapter(unitModuleListAdapter);

    // This returns early if the student or the schoolbook is not set yet.
    refreshData();
  }

  @Override
  public void onRefresh() {
    // Runs the authorized request off the UI thread. The student's URL and the schoolbook are read
    // when the request runs.
    userBaseActivity.runOnBackgroundWithErrorHandle(() -> userBaseActivity.buildAuthorizedRequest(ErrorbagUnitModulesRequest.class, request ->
      request.prepare(student.getStudentErrorbagStatByUnitModulesUrl(), schoolbook)
    ).invoke(), v -> handleUnitModulesResult((List<UnitModule>) v));
  }

  final void handleUnitModulesResult(List<UnitModule> unitModules) {
    this.unitModules.clear();
    this.unitModules.addAll(unitModules);

    // View updates must run on the UI thread. Stopping the refresh here hides the header after
    // each load.
    userBaseActivity.runOnUiThread(() -> {
      unitModuleListAdapter.notifyDataSetChanged();
      swipeToLoadLayout.setRefreshing(false);
    });
  }

  final void onItemClick(Unit unit) {
    if (student.isMemberExpired()) {
      userBaseActivity.showErrorDialog("会员已过期, 请续费会员!");
    } else {
      Intent intent = new Intent(userBaseActivity, ErrorbagRecordListActivity.class);
      intent.putExtra("schoolbook", schoolbook);
      intent.putExtra("heading", unit);
      intent.putExtra("unitId", unit.getId());
      intent.putExtra("errorCount", unit.getErrorbagQuestionsCount());

      userBaseActivity.startActivity(intent);
    }
  }

  public void updateSchoolbook(Schoolbook schoolbook) {
    this.schoolbook = schoolbook;

    refreshData();
  }

  public void updateStudent(Student student) {
    // This does not start a load, so set the student before calling updateSchoolbook.
    this.student = student;
  }

  private void refreshData() {
    if (schoolbook == null || student == null)
      return;

    if (!loaded)
      return;

    // Posting delays the change until the layout is attached and laid out.
    swipeToLoadLayout.post(() -> swipeToLoadLayout.setRefreshing(true));
  }
}
