/*
 * Lists per-textbook error statistics for one student and schoolbook, and opens the error records
 * for a tapped courseware. Both values must be supplied through updateStudent and
 * updateSchoolbook. refreshData does nothing until both are set and the view is loaded; then it
 * puts the swipe layout into its refreshing state, and that layout's listener is onRefresh.
 * onRefresh fetches the textbooks in the background, and handleTextbooksResult swaps them into the
 * list shared with the adapter.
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
import com.ll100.leaf.client.ErrorbagTextbooksRequest;
import com.ll100.leaf.model.Courseware;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.Textbook;
import com.ll100.leaf.ui.app.BaseFragment;
import com.ll100.leaf.ui.widget.CustomSwipeRefreshView;
import com.ll100.leaf.ui.widget.errorbag.TextbookListAdapter;

import java.util.List;

/**
 * 按教材列出错题统计
 */
public class ErrorbagTextbookFragment extends BaseFragment implements OnRefreshListener {

  @Bind(R.id.swipe_target)
  ExpandableHeightListView mainListView;
  @Bind(R.id.swipe_container)
  SwipeToLoadLayout swipeToLoadLayout;
  @Bind(R.id.swipe_refresh_header)
  CustomSwipeRefreshView customSwipeRefreshView;

  private TextbookListAdapter textbookListAdapter;
  private List<Textbook> textbooks = Lists.newArrayList();
  private Student student;
  private Schoolbook schoolbook;

  @Override
  protected void initView(Bundle savedInstanceState) {
    setContentView(R.layout.fragment_errorbag_textbook);
  }

  @Override
  protected void initData() {
    customSwipeRefreshView.setTextColor(ContextCompat.getColor(userBaseActivity, R.color.black));
    swipeToLoadLayout.setOnRefreshListener(this);
    // Clicks arrive as untyped objects and are cast to Courseware, so the adapter has to report
    // coursewares.
    textbookListAdapter = new TextbookListAdapter(textbooks, o -> {
      onItemClick((Courseware) o);
    });
    mainListView.setAdapter(textbookListAdapter);
    refreshData();
  }

  @Override
  public void onRefresh() {
    userBaseActivity.runOnBackgroundWithErrorHandle(() -> {
      ErrorbagTextbooksRequest request = userBaseActivity.buildAuthorizedRequest(ErrorbagTextbooksRequest.class, clientRequest -> {
        clientRequest.prepare(student.getStudentErrorbagStatByTextbooksUrl(), schoolbook);
      });
      return request.invoke();
    }, o -> {
      handleTextbooksResult((List<Textbook>) o);
    });
  }

  /**
   * The list is refilled in place because this same list object was given to the adapter; the
   * notify call and stopping the refresh indicator are posted to the UI thread.
   */
  final void handleTextbooksResult(List<Textbook> textbooks) {
    this.textbooks.clear();
    this.textbooks.addAll(textbooks);
    userBaseActivity.runOnUiThread(() -> {
      textbookListAdapter.notifyDataSetChanged();
      swipeToLoadLayout.setRefreshing(false);
    });
  }

  final void onItemClick(Courseware obj) {
    // An expired member only gets an error dialog, and nothing is opened.
    if (student.isMemberExpired()) {
      userBaseActivity.showErrorDialog("会员已过期, 请续费会员!");
    } else {
      Intent intent = new Intent(userBaseActivity, ErrorbagRecordListActivity.class);
      intent.putExtra("schoolbook", schoolbook);
      intent.putExtra("heading", obj);
      intent.putExtra("coursewareId", obj.getId());
      intent.putExtra("errorCount", obj.getErrorbagQuestionsCount());
      userBaseActivity.startActivity(intent);
    }
  }

  /**
   * Setting the schoolbook triggers a load but updateStudent does not, so the student has to be
   * set first for this call to fetch anything.
   */
  public void updateSchoolbook(Schoolbook schoolbook) {
    this.schoolbook = schoolbook;
    refreshData();
  }

  public void updateStudent(Student student) {
    this.student = student;
  }

  private void refreshData() {
    if (schoolbook == null || student == null) {
      return;
    }
    if (!loaded) {
      return;
    }
    // This is posted so the refreshing state is set from the layout's message queue, not during
    // the current call.
    swipeToLoadLayout.post(() -> swipeToLoadLayout.setRefreshing(true));
  }

}
