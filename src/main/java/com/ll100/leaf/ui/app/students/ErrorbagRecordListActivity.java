/*
 * Shows a student's errorbag records one per ViewPager page, each page rendering its record in a
 * web view. The filter comes from intent extras: schoolbook, heading, and an optional unit id and
 * courseware id. It is used both to fetch records through a paginated list and to create a redo or
 * strengthen exam from the toolbar menu. Pages register callbacks with the shared pagination list
 * when created and remove them when destroyed.
 */
package com.ll100.leaf.ui.app.students;

import android.content.Context;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.google.common.collect.Lists;
import com.ll100.leaf.R;
import com.ll100.leaf.client.ClientRequestException;
import com.ll100.leaf.client.ErrorbagRecordsRequest;
import com.ll100.leaf.client.ErrorbagRedoRequest;
import com.ll100.leaf.common.PaginationList;
import com.ll100.leaf.model.ErrorbagRecord;
import com.ll100.leaf.model.Exam;
import com.ll100.leaf.model.Heading;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.ui.app.UserBaseActivity;
import com.ll100.leaf.ui.widget.IndicatorWebView;
import com.ll100.leaf.ui.widget.popupmenu.PopupContainer;
import com.ll100.leaf.ui.widget.popupmenu.PopupItem;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ErrorbagRecordListActivity extends UserBaseActivity {
  @Bind(R.id.error_detail_title) TextView titleTextView;
  @Bind(R.id.error_detail_count) TextView countTextView;
  @Bind(R.id.error_detail_current_num) TextView currentNumTextView;
  @Bind(R.id.error_detail_viewpaper) ViewPager viewPager;

  private Student student;
  private Schoolbook schoolbook;
  private Heading heading;
  /**
   * Each list holds at most one id, taken from the intent, and stays empty when that extra is
   * absent. The same lists are sent with both the record fetch and the exam-creation request.
   */
  private ArrayList<Integer> unitIds = Lists.newArrayList();
  private ArrayList<Integer> coursewareIds = Lists.newArrayList();
  /**
   * Sized from the errorCount extra, so the pager's page count comes from that value rather than
   * from the server.
   */
  private PaginationList<ErrorbagRecord> errorbagRecordPaginations;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    System.out.println("ErrorbagRecordListActivity.onCreate");
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    System.out.println("ErrorbagRecordListActivity.onResume");
    super.onResume();
  }

  @Override
  protected void initViews() {
    initContentViewWithBind(R.layout.activity_errorbag_detail);
  }

  @Override
  protected void initData() {
    student = requireStudent();
    schoolbook = (Schoolbook)getIntent().getSerializableExtra("schoolbook");
    heading = (Heading)getIntent().getSerializableExtra("heading");
    // getSerializableExtra returns null for a missing extra, so the null checks leave the id lists
    // empty instead of adding null.
    Integer unitId = (Integer)getIntent().getSerializableExtra("unitId");
    if (unitId != null) {
      unitIds.add(unitId);
    }
    Integer coursewareId = (Integer)getIntent().getSerializableExtra("coursewareId");
    if (coursewareId != null) {
      coursewareIds.add(coursewareId);
    }

    // Defaults to 0 when the caller passes no count.
    int errorCount = getIntent().getIntExtra("errorCount", 0);
    countTextView.setText(String.valueOf(errorCount));

    setToolbarTitle("错题详解");
    setMenuTitleWithClickListener("强化", this::onMenuClick);
    // The heading extra is required, because a missing one makes this call throw.
    titleTextView.setText(heading.getTitle());

    errorbagRecordPaginations = new PaginationList<>(50, errorCount);
    // The loader receives an offset and requests records from that offset with the current filter.
    // If the request fails, the error goes to onError and the loader returns null.
    errorbagRecordPaginations.prepare((offsetObject, limitObject) -> {
      Integer offset = (Integer)offsetObject;
      List<ErrorbagRecord> list = null;
      try {
        list = buildAuthorizedRequest(ErrorbagRecordsRequest.class, request -> request.prepare(student.getStudentErrorbagRecordsUrl(), schoolbook, unitIds, coursewareIds, offset)).invoke();
      } catch (IOException e) {
        onError(e);
      } catch (ClientRequestException e) {
        onError(e);
      }
      return list;
    });

    viewPager.setAdapter(new WebviewPagerAdapter(this));
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

      // Pages are zero-based, so page 0 shows "1".
      @Override public void onPageSelected(int position) { currentNumTextView.setText(String.valueOf(position + 1)); }

      @Override public void onPageScrollStateChanged(int state) { }
    });
  }

  /**
   * Offers two actions with ids 1 and 2, which are dispatched to the three-argument overload
   * below.
   */
  public void onMenuClick(View view) {
    PopupItem addItem = new PopupItem(1, "错题重做", ContextCompat.getDrawable(this, R.drawable.menu_icon_repeat));
    PopupItem acceptItem = new PopupItem(2, "错题强化", ContextCompat.getDrawable(this, R.drawable.menu_icon_strengthen));
    PopupContainer mPopupContainer = new PopupContainer(this);
    mPopupContainer.addActionItem(addItem);
    mPopupContainer.addActionItem(acceptItem);
    mPopupContainer.show(view);
    mPopupContainer.setOnActionItemClickListener(this::onMenuClick);
  }

  /**
   * Id 1 requests a redo exam and id 2 a strengthen exam. Any other id does nothing.
   */
  public void onMenuClick(PopupContainer source, int pos, int actionId) {
    if (actionId == 1) {
      intentToNewExamActivity(student.getStudentErrorbagRedoExamUrl());
    }
    if (actionId == 2) {
      intentToNewExamActivity(student.getStudentErrorbagStrengthenExamUrl());
    }
  }

  /**
   * Builds the exam request in the background with the current filter. On success it passes the
   * schoolbook and the returned exam to ErrorbagExamActivity and hides the progress dialog.
   */
  private void intentToNewExamActivity(String examUrl) {
    showProgressDialog("正在创建新试卷...");
    runOnBackgroundWithErrorHandle(() -> buildAuthorizedRequest(ErrorbagRedoRequest.class, request -> request.prepare(examUrl, schoolbook, heading, unitIds, coursewareIds)).invoke(), (examObject) -> {
      Exam exam = (Exam) examObject;
      Bundle bundle = new Bundle();
      bundle.putSerializable("schoolbook", schoolbook);
      bundle.putSerializable("exam", exam);
      intentInBottomOutBottomWithBundle(ErrorbagExamActivity.class, bundle);
      hideCurrentDialog();
    });
  }

  /**
   * Every page gets a fresh IndicatorWebView. Its load callback is stored on the view, so
   * destroyItem can unregister that same callback from the pagination list.
   */
  class WebviewPagerAdapter extends PagerAdapter {
    private Context context;

    WebviewPagerAdapter(Context context) {
      this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      IndicatorWebView indicatorWebView = (IndicatorWebView)object;
      container.removeView(indicatorWebView);
      // Unregisters this page's callback before the view is released.
      errorbagRecordPaginations.removeCallback(indicatorWebView.getCallback());
      indicatorWebView.release();
    }

    @Override
    public int getCount() {
      return errorbagRecordPaginations.getItemAmount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      IndicatorWebView bridgeWebView = new IndicatorWebView(this.context);
      container.addView(bridgeWebView);
      Action1<ErrorbagRecord> callback = errorbagRecord -> bridgeWebView.loadData("errorbag_record_page.init", GsonUtils.toJson(errorbagRecord));
      // Asks the list for the record at this position, handing it the callback that renders the
      // record into this page.
      errorbagRecordPaginations.get(position, 500L, callback);
      bridgeWebView.setCallback(callback);
      return bridgeWebView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Each page object is its own view, so identity is the match test.
      return view == object;
    }
  };
}
