/*
 * Shows a paged list of the current student's workathoners for one filter, with pull-to-refresh
 * and load-more when the list is scrolled to its end. initView reads the filter and builds the
 * footer view, and initData wires the listeners and adapter and then starts the first refresh.
 * refreshData and loadMoreData share the single dataLoader subscription: each cancels the previous
 * one, fills scrollList, whose data list the adapter also reads, and calls onScrollListChanged to
 * sync the footer with hasMore. Item clicks open an activity chosen by courseware type.
 * HomeworkPaper events patch the matching workathoner in place.
 */
package com.ll100.leaf.ui.app.students;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.collect.Iterators;
import com.ll100.leaf.R;
import com.ll100.leaf.client.WorkathonersRequest;
import com.ll100.leaf.common.ScrollList;
import com.ll100.leaf.model.Homework;
import com.ll100.leaf.model.HomeworkPaper;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.Workathoner;
import com.ll100.leaf.ui.app.BaseFragment;
import com.ll100.leaf.ui.widget.homework.WorkathonerListAdapter;
import com.ll100.leaf.util.DisplayUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HomeworkListFragment extends BaseFragment implements OnRefreshListener, AbsListView.OnScrollListener {

  @Bind(R.id.swipe_target)
  protected ExpandableHeightListView mainListView;
  @Bind(R.id.swipe_container)
  protected SwipeToLoadLayout swipeToLoadLayout;
  protected WorkathonerListAdapter mainItemAdapter;
  protected View mainListLoadMoreView;
  private Subscription dataLoader;
  protected Student currentStudent;

  /**
   * The adapter is built on this object's data list, so adding rows and calling
   * notifyDataSetChanged updates the screen without a new adapter.
   */
  protected ScrollList<Workathoner> scrollList = new ScrollList<>();

  protected String filter;

  /**
   * A page shorter than this ends paging. For example, 7 rows clear the more flag, while exactly
   * 10 rows keep it set and allow one more fetch, which may come back empty.
   */
  public static final int PER_SIZE = 10;

  /**
   * The filter travels in the arguments bundle so it is still there when the fragment is
   * recreated, and initView reads it back.
   */
  public static HomeworkListFragment newInstance(String filter) {
    HomeworkListFragment fragment = new HomeworkListFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("filter", filter);
    fragment.setArguments(bundle);
    return fragment;
  }

  public Button buildLoadMoreView() {
    Button loadMoreBtn = new Button(getActivity());
    loadMoreBtn.setText("正在加载更多数据...");
    loadMoreBtn.setTextColor(Color.WHITE);
    loadMoreBtn.setBackgroundColor(Color.TRANSPARENT);
    loadMoreBtn.setTextSize(DisplayUtils.sp2px(getActivity(), 5.0));
    return loadMoreBtn;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    // Registration makes onEventMainThread receive HomeworkPaper events and is undone in onDetach.
    EventBus.getDefault().register(this);
    filter = getArguments().getString("filter");
    setContentView(R.layout.fragment_homework_list);
    // One footer instance is built here. onScrollListChanged adds and removes that same object,
    // and onScrollStateChanged checks whether it is shown.
    mainListLoadMoreView = buildLoadMoreView();
  }

  @Override
  protected void initData() {
    currentStudent = userBaseActivity.session().student();

    swipeToLoadLayout.setOnRefreshListener(this);
    mainListView.setOnScrollListener(this);
    mainItemAdapter = new WorkathonerListAdapter(scrollList.getData(), (o, o1) -> {
      onHomeworkItemClick(o, o1);
    });
    mainListView.setAdapter(mainItemAdapter);

    // Posting defers the call until the layout has been laid out. Through the layout's refresh
    // listener this ends in onRefresh, which makes the first load.
    swipeToLoadLayout.post(() -> swipeToLoadLayout.setRefreshing(true));
  }

  private void refreshData() {
    // Cancelling first stops a late page from an older request from landing after the clear below.
    cancelLoader();
    dataLoader = userBaseActivity.runOnBackground(() -> buildWorkathonersRequest(null).invoke())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(o -> {
        List<Workathoner> workathoners = (List<Workathoner>) o;
        scrollList.clear();
        if (PER_SIZE > workathoners.size()) {
          scrollList.setMore(false);
        }
        scrollList.getData().addAll(workathoners);
        onScrollListChanged();
      }, o -> onError(o));
  }

  private void loadMoreData() {
    cancelLoader();
    dataLoader = userBaseActivity.runOnBackground(() -> buildWorkathonersRequest(request -> {
      // The paging cursor is the last loaded row's id. With an empty list it stays null, so the
      // request asks for the first page.
      Workathoner lastWorkathoner = scrollList.getLast();
      String lastRowId = null;
      if (lastWorkathoner != null) {
        lastRowId = lastWorkathoner.getRowId();
      }
      request.setBeforeRowId(lastRowId);
    }).invoke())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(o -> {
        List<Workathoner> workathoners = (List<Workathoner>) o;
        if (PER_SIZE > workathoners.size()) {
          scrollList.setMore(false);
        }
        scrollList.getData().addAll(workathoners);
        onScrollListChanged();
      }, o -> onError(o));
  }

  protected void onScrollListChanged() {
    userBaseActivity.runOnUiThread(() -> {
      mainItemAdapter.notifyDataSetChanged();
      swipeToLoadLayout.setRefreshing(false);
      if (scrollList.hasMore()) {
        // This runs after every page, and the count check keeps the footer from being added twice.
        if (mainListView.getFooterViewsCount() == 0) {
          mainListView.addFooterView(mainListLoadMoreView);
        }
      } else {
        mainListView.removeFooterView(mainListLoadMoreView);
      }
    });
  }

  private void cancelLoader() {
    if (dataLoader != null) {
      if (!dataLoader.isUnsubscribed()) {
        dataLoader.unsubscribe();
      }
    }
  }

  /**
   * The callback runs after prepare, so loadMoreData can add its cursor to a request that already
   * has its filter, limit and endpoint set.
   */
  private WorkathonersRequest buildWorkathonersRequest(Action1<WorkathonersRequest> callback) {
    return userBaseActivity.buildAuthorizedRequest(WorkathonersRequest.class, request -> {
      WorkathonersRequest workathonersRequest = (WorkathonersRequest) request;
      workathonersRequest.setFilter(filter);
      workathonersRequest.setLimit(10);
      workathonersRequest.prepare(currentStudent.getStudentWorkathonersEndpoint());
      if (callback != null) {
        callback.call(workathonersRequest);
      }
    });
  }

  @Override
  public void onRefresh() {
    refreshData();
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // The next page loads only when scrolling has stopped, no load is running, and the footer is
    // on screen, which is only the case while more rows exist and the user has reached the end.
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      View actionBtn = mainListLoadMoreView;
      if (dataLoader != null && !dataLoader.isUnsubscribed()) {
        return;
      }
      if (actionBtn.isShown()) {
        loadMoreData();
      }
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

  }

  /**
   * Courseware types outside these four are ignored, so the click does nothing.
   */
  public void onHomeworkItemClick(final Workathoner workathoner, final Homework homework) {
    String type = homework.getCourseware().getType();
    if (type.equals("test_paper")) {
      doHomework(workathoner, homework, HomeworkAnswerSheetActivity.class);
    } else if (type.equals("listen_text")) {
      doHomework(workathoner, homework, HomeworkHearingActivity.class);
    } else if (type.equals("reference")) {
      doHomework(workathoner, homework, HomeworkReferenceActivity.class);
    } else if (type.equals("repeat_text")) {
      doHomework(workathoner, homework , HomeworkRepeatTextActivity.class);
    }
  }

  /**
   * The target activity reads the workathoner id, the workathon, the homework and its paper from
   * these extra keys.
   */
  private void doHomework(final Workathoner workathoner, final Homework homework, final Class activity) {
    Intent intent = new Intent(getActivity(), activity);
    intent.putExtra("workathonerId", workathoner.getId());
    intent.putExtra("workathon", workathoner.getWorkathon());
    intent.putExtra("homework", homework);
    intent.putExtra("homeworkPaper", workathoner.findHomeworkPaper(homework.getId().intValue()));
    startActivity(intent);
  }

  public void onEventMainThread(HomeworkPaper homeworkPaper) {
    // Papers for a homework that no loaded workathoner holds are ignored.
    Workathoner target = Iterators.find(scrollList.getData().iterator(), workathoner -> {
      return workathoner.hasHomework(homeworkPaper.getHomeworkId());
    }, null);
    if (target != null) {
      target.updateHomeworkPaper(homeworkPaper);
    }

    // The adapter is notified even when nothing matched.
    mainItemAdapter.notifyDataSetChanged();
  }

  @Override
  public void onDetach() {
    // Unregistering before detaching stops events from reaching a fragment that is no longer
    // attached to its activity.
    EventBus.getDefault().unregister(this);
    super.onDetach();
  }
}
