/*
 * Shows a teacher's workathons, filtered by a string passed at creation, in a list with
 * pull-to-refresh and load-more on scroll. A refresh or a scroll to the footer calls
 * resetRxRequest with an action, which cancels any running load and subscribes to a background
 * authorized request. handleWorkathonersResult then replaces or extends scrollList according to
 * that action. onScrollListChanged updates the adapter on the UI thread and shows the load-more
 * footer only while more pages are expected. currentAction, scrollList and dataLoader are shared
 * between these steps.
 */
package com.ll100.leaf.ui.app.teachers;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.base.Objects;
import com.ll100.leaf.R;
import com.ll100.leaf.client.TeacherWorkathonsRequest;
import com.ll100.leaf.common.ScrollList;
import com.ll100.leaf.model.Teacher;
import com.ll100.leaf.model.Workathon;
import com.ll100.leaf.ui.app.BaseFragment;
import com.ll100.leaf.ui.widget.homework.WorkathonListAdapter;
import com.ll100.leaf.util.DisplayUtils;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WorkathonListFragment extends BaseFragment implements OnRefreshListener, AbsListView.OnScrollListener {
	public static final String ACTION_LOAD_REFRESH = "REFRESH";
	public static final String ACTION_LOAD_MORE = "LOADMORE";
    /**
     * Page size sent as the request limit; a page shorter than this marks the end of the data.
     */
    public static final int PER_SIZE = 10;

	@Bind(R.id.swipe_target)
	protected ExpandableHeightListView mainListView;
	@Bind(R.id.swipe_container)
	protected SwipeToLoadLayout swipeToLoadLayout;

	protected WorkathonListAdapter mainItemAdapter;
	/**
	 * Holds the loaded rows and the "more available" flag; the adapter is built on its data list.
	 */
	protected ScrollList<Workathon> scrollList = new ScrollList<>();
	protected View mainListLoadMoreView;
	protected String filter;
	/**
	 * Built once on first load and reused for every later subscription.
	 */
	private Observable<List<Workathon>> observable;
    protected Teacher currentTeacher;
	/**
	 * Active load; when it is null or unsubscribed, the scroll handler may start a load-more.
	 */
	private Subscription dataLoader;
	private String currentAction;

	static public WorkathonListFragment newInstance(String filter) {
        WorkathonListFragment fragment = new WorkathonListFragment();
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
        loadMoreBtn.setTextSize(DisplayUtils.sp2px(getActivity(), 5));
        return loadMoreBtn;
    }

	@Override
	protected void initView(Bundle savedInstanceState) {
        // newInstance stores the filter as a Serializable, but it is a String, so getString reads
        // it back.
        filter = getArguments().getString("filter");
        setContentView(R.layout.fragment_homework_list);
		mainListLoadMoreView = buildLoadMoreView();
	}

	@Override
	protected void initData() {
        currentTeacher = userBaseActivity.session().teacher();
		swipeToLoadLayout.setOnRefreshListener(this);
		mainListView.setOnScrollListener(this);
		// The adapter gets the list from scrollList.getData(), which handleWorkathonersResult
		// appends to before notifying the adapter.
		mainItemAdapter = new WorkathonListAdapter(scrollList.getData(), () -> onHomeworkItemClick());
		mainListView.setAdapter(mainItemAdapter);
		// No request is made here; data only arrives once onRefresh calls resetRxRequest.
		postSwipeToLoadLayout();
	}

	public void postSwipeToLoadLayout() {
		swipeToLoadLayout.post(() -> swipeToLoadLayout.setRefreshing(true));
	}

	private void resetRxRequest(String action) {
		this.currentAction = action;
		// The request builder reads the currentAction field rather than the argument, so it sees
		// the action set just above on every reuse.
		if (observable == null) {
            observable = userBaseActivity.runOnBackground(() -> {
				return userBaseActivity.buildAuthorizedRequest(TeacherWorkathonsRequest.class, (baseRequest) ->{
					TeacherWorkathonsRequest request = (TeacherWorkathonsRequest)baseRequest;
                    request.setFilter(filter);
					request.setLimit(PER_SIZE);
                    request.prepare(currentTeacher.getTeacherWorkathonsUrl());
                    // When loading more, page on from the last loaded row
                    if (Objects.equal(currentAction, ACTION_LOAD_MORE)) {
						Workathon lastWorkathon = scrollList.getLast();
                        String lastRowId = null;
						if (lastWorkathon != null) {
                            lastRowId = lastWorkathon.getRowId();
                        }
                        request.setBeforeRowId(lastRowId);
					}
				}).invoke();
            }).observeOn(AndroidSchedulers.mainThread());
		}
		// Cancelling first means a late result from an older load cannot be handled under the new
		// action.
		if (dataLoader != null && !dataLoader.isUnsubscribed()) {
			dataLoader.unsubscribe();
		}
        dataLoader = observable.subscribe((result) -> handleWorkathonersResult((List<Workathon>) result), (e) -> onError((Throwable)e));
	}

    final void handleWorkathonersResult(List<Workathon> workathons) {
		if (Objects.equal(currentAction, ACTION_LOAD_REFRESH)) {
			scrollList.clear();
            // For example, with the limit at 10, a refresh returning 7 rows turns more off. A full
            // page of 10 leaves the flag unchanged.
            if (PER_SIZE > workathons.size()) {
				scrollList.setMore(false);
			}
            scrollList.getData().addAll(workathons);
		}
        if (Objects.equal(currentAction, ACTION_LOAD_MORE)) {
            if (PER_SIZE > workathons.size()) {
				scrollList.setMore(false);
			}
            scrollList.getData().addAll(workathons);
		}
		onScrollListChanged();
	}

	protected void onScrollListChanged() {
        // The footer is added only when none exists, so repeated pages never stack duplicate
        // footers.
        userBaseActivity.runOnUiThread(() -> {
			mainItemAdapter.notifyDataSetChanged();
			swipeToLoadLayout.setRefreshing(false);
			if (scrollList.hasMore()) {
				if (mainListView.getFooterViewsCount() == 0) {
					mainListView.addFooterView(mainListLoadMoreView);
				}
			} else {
				mainListView.removeFooterView(mainListLoadMoreView);
			}
		});
	}

	@Override
	public void onRefresh() {
		resetRxRequest(ACTION_LOAD_REFRESH);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// A load-more starts only after scrolling stops, no load is running, and the footer is
			// actually visible on screen.
			if ((dataLoader == null || dataLoader.isUnsubscribed()) && mainListLoadMoreView.isShown()) {
				resetRxRequest(ACTION_LOAD_MORE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Each item click shows an error dialog instead of opening a detail view.
	 */
	public void onHomeworkItemClick() {
        userBaseActivity.showErrorDialog("手机暂时不支持老师查看作业详情");
	}
}
