/*
 * Shows a schoolbook's unit modules for a student's error bag and records which unit ids the user
 * picks. The caller sets the student with updateStudent, then calls refreshData, which stores the
 * schoolbook and switches the layout into refreshing. This fragment is the layout's refresh
 * listener, so the fetch runs in onRefresh on a background task. The result refills the list given
 * to the adapter, and the UI thread then redraws the list and stops the spinner.
 */
package com.ll100.leaf.ui.app.students;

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
import com.ll100.leaf.model.UnitModule;
import com.ll100.leaf.ui.app.BaseFragment;
import com.ll100.leaf.ui.widget.CustomSwipeRefreshView;
import com.ll100.leaf.ui.widget.errorbag.UnitModuleSelectListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ErrorbagUnitModuleSelectFragment extends BaseFragment implements OnRefreshListener {

    @Bind(R.id.swipe_target) ExpandableHeightListView mainListView;
    @Bind(R.id.swipe_container) SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.swipe_refresh_header)CustomSwipeRefreshView customSwipeRefreshView;

    private UnitModuleSelectListAdapter unitModuleSelectListAdapter;
    public ArrayList<Integer> unitIds = Lists.newArrayList();
    private Schoolbook schoolbook;
    private Student student;
    private List<UnitModule> unitModules = Lists.newArrayList();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_errorbag_unit_module);

    }

    @Override
    protected void initData() {
        customSwipeRefreshView.setTextColor(ContextCompat.getColor(userBaseActivity, R.color.black));
        swipeToLoadLayout.setOnRefreshListener(this);
        // The adapter reports a selection as an untyped object, which is cast here to the list of
        // unit ids.
        unitModuleSelectListAdapter = new UnitModuleSelectListAdapter(unitModules, o -> {
            onItemClick((ArrayList<Integer>)o);
        });
        mainListView.setAdapter(unitModuleSelectListAdapter);
    }

    @Override
    public void onRefresh() {
        // This reads student and schoolbook, so updateStudent and refreshData must have supplied
        // them before any refresh fires.
        userBaseActivity.runOnBackgroundWithErrorHandle(() -> userBaseActivity.buildAuthorizedRequest(ErrorbagUnitModulesRequest.class, (ErrorbagUnitModulesRequest request) -> {
            request.prepare(student.getStudentErrorbagStatByUnitModulesUrl(), schoolbook);
        }).invoke(), o -> handleUnitModulesResult((List<UnitModule>)o));
    }

    final void handleUnitModulesResult(List<UnitModule> unitModules) {
        // The list is cleared and refilled in place rather than reassigned, so the list handed to
        // the adapter in initData stays the one that changes.
        this.unitModules.clear();
        this.unitModules.addAll(unitModules);
        onScrollListChanged();
    }

    protected void onScrollListChanged() {
        // The result callback is not guaranteed to run on the main thread, so the adapter update
        // and the spinner reset are moved there.
        userBaseActivity.runOnUiThread(() -> {
            unitModuleSelectListAdapter.notifyDataSetChanged();
            swipeToLoadLayout.setRefreshing(false);
        });
    }

    final void onItemClick(ArrayList<Integer> unitIds) {
        // Replaces the previous selection while keeping the same public list instance for code
        // that reads unitIds.
        this.unitIds.clear();
        this.unitIds.addAll(unitIds);
    }

    public void refreshData(Schoolbook schoolbook) {
        this.schoolbook = schoolbook;
        // The call is posted to the layout's queue rather than made directly, and the data load
        // itself happens in onRefresh, not here.
        swipeToLoadLayout.post(() -> swipeToLoadLayout.setRefreshing(true));
    }

    public void updateStudent(Student student) {
        this.student = student;
    }
}
