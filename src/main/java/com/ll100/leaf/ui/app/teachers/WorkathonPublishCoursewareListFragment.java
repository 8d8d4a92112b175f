/*
 * Shows coursewares a teacher can select for publishing and keeps the running selection in a
 * public list. Arguments from newInstance supply the teacher, class, textbook, unit module and any
 * earlier selection, which initData reads before starting a refresh. Each refresh fetches
 * coursewares and published homeworks in parallel and zips them. Once both arrive, the selection
 * is pruned and an adapter is installed. Clicks then edit that same selection list in place.
 */
package com.ll100.leaf.ui.app.teachers;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.base.Objects;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.ll100.leaf.R;
import com.ll100.leaf.client.PublishedHomeworksRequest;
import com.ll100.leaf.client.TeacherCoursewaresRequest;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.model.Courseware;
import com.ll100.leaf.model.Homework;
import com.ll100.leaf.model.Teacher;
import com.ll100.leaf.model.Textbook;
import com.ll100.leaf.model.UnitModule;
import com.ll100.leaf.ui.app.BaseFragment;
import com.ll100.leaf.ui.widget.CustomSwipeRefreshView;
import com.ll100.leaf.ui.widget.teacher.PublishSelectCoursewareListAdapter;
import com.ll100.leaf.ui.widget.teacher.PublishSelectUnitListAdapter;

import java.io.Serializable;
import java.util.List;

import rx.Observable;

public class WorkathonPublishCoursewareListFragment extends BaseFragment implements OnRefreshListener {

	/**
	 * One list instance for the fragment's lifetime: it is handed to the adapters, and onItemClick
	 * refills it instead of replacing it, so callers and adapters always see the same object.
	 */
	public List<Courseware> selectedCoursewares = Lists.newArrayList();
	private List<Courseware> coursewares = Lists.newArrayList();
	private List<Courseware> publishedCoursewares = Lists.newArrayList();
	@Bind(R.id.swipe_refresh_header) CustomSwipeRefreshView customSwipeRefreshView;
	@Bind(R.id.swipe_target) ExpandableHeightListView mainListView;
	@Bind(R.id.swipe_container) SwipeToLoadLayout swipeToLoadLayout;
	private Teacher teacher;
	private Clazz clazz;
	private Textbook textbook;
	private UnitModule unitModule;

	public static WorkathonPublishCoursewareListFragment newInstance(Teacher teacher, Clazz clazz, UnitModule unitModule, Textbook textbook, List<Courseware> selectedCoursewares) {

		WorkathonPublishCoursewareListFragment fragment = new WorkathonPublishCoursewareListFragment();

		Bundle args = new Bundle();
		args.putSerializable("teacher", teacher);
		args.putSerializable("clazz", clazz);
		args.putSerializable("textbook", textbook);
		args.putSerializable("unitModule", unitModule);
		// The cast requires the caller's list to be Serializable.
		args.putSerializable("selectedCoursewares", (Serializable) selectedCoursewares);
    	fragment.setArguments(args);

	    return fragment;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_teacher_workathon_courseware_list);
	}

	@Override
	protected void initData() {
		teacher = (Teacher) getArguments().getSerializable("teacher");
		clazz = (Clazz) getArguments().getSerializable("clazz");
		textbook = (Textbook) getArguments().getSerializable("textbook");
		unitModule = (UnitModule) getArguments().getSerializable("unitModule");
		// The stored list is copied into this fragment's own list, and it must not be null, or
		// addAll throws.
		selectedCoursewares.addAll((List<Courseware>)getArguments().getSerializable("selectedCoursewares"));

		// swipe refresh setting
		customSwipeRefreshView.setTextColor(ContextCompat.getColor(userBaseActivity, R.color.black));
		swipeToLoadLayout.setOnRefreshListener(this);
		// Posting defers the refresh until the layout is ready. Only onRefresh calls
		// requestDataFromApi, so the first load relies on this refresh reaching the listener.
		swipeToLoadLayout.post(() ->
				swipeToLoadLayout.setRefreshing(true)
		);
	}

	private void requestDataFromApi() {
		Observable<String> requestObservable =
				Observable.zip(requestCoursewaresObservable(), requestPublishedHomeworksObservable(), (coursewares, publishedHomeworks) -> {
					this.coursewares.clear();
					this.publishedCoursewares.clear();
					this.coursewares.addAll(coursewares);
					// Each published homework contributes its courseware, so two homeworks on one
					// courseware yield a duplicate entry.
					Iterables.addAll(this.publishedCoursewares, Iterables.transform(publishedHomeworks, (ph) -> ph.getCourseware()));
					return "OK";
				});
		userBaseActivity.subscribeWithErrorHandle(requestObservable, (result) ->
				handleZipRequestResult(result)
		);
	}

	private Observable<List<Courseware>> requestCoursewaresObservable() {
		return userBaseActivity.runOnBackground(() -> {
			@SuppressWarnings("unchecked")
			List<Courseware> result = userBaseActivity.buildAuthorizedRequest(TeacherCoursewaresRequest.class, (request) -> request.prepare(teacher, clazz, unitModule, textbook)).invoke();
			return result;
		});
	}

	private Observable<List<Homework>> requestPublishedHomeworksObservable() {
		return userBaseActivity.runOnBackground(() -> {
			@SuppressWarnings("unchecked")
			List<Homework> result = userBaseActivity.buildAuthorizedRequest(PublishedHomeworksRequest.class, (request) -> request.prepare(teacher, clazz, unitModule, textbook)).invoke();
			return result;
		});
	}

	/* package */ void handleZipRequestResult(String result) {
		swipeToLoadLayout.setRefreshing(false);
		// Pulling to refresh is turned off after the first result, so the data loads once per
		// view.
		swipeToLoadLayout.setRefreshEnabled(false);

		// Matches by id, not equals. For example, a selection with ids {1, 5} against loaded ids
		// {1, 2, 3} keeps only 1.
		Iterables.removeIf(selectedCoursewares, (selectedCourseware) -> {
			return !Iterables.any(coursewares, (input) -> Objects.equal(input.getId(), selectedCourseware.getId()));
		});

		if (unitModule != null) {
			mainListView.setAdapter(new PublishSelectUnitListAdapter(unitModule.getUnits(), coursewares, publishedCoursewares, selectedCoursewares, (selected) ->
				onItemClick(selected)
			));
		}

		// This check is independent of the one above. When both a unit module and a textbook are
		// set, this adapter replaces the unit adapter, and this click listener is the one used.
		if (textbook != null) {
			mainListView.setAdapter(new PublishSelectCoursewareListAdapter(coursewares, selectedCoursewares, publishedCoursewares));
			mainListView.setOnItemClickListener((parent, view, position, id) -> {
				PublishSelectCoursewareListAdapter publishSelectCoursewareListAdapter = (PublishSelectCoursewareListAdapter) parent.getAdapter();
				Courseware courseware = publishSelectCoursewareListAdapter.getItem(position);

				// Toggles membership by Courseware equality, unlike the id-based pruning above.
				// notifyDataSetChanged makes the adapter redraw from the shared list.
				if (selectedCoursewares.contains(courseware)) {
					selectedCoursewares.remove(courseware);
				} else {
					selectedCoursewares.add(courseware);
				}

				publishSelectCoursewareListAdapter.notifyDataSetChanged();
			});
		}
	}

	/* package */ void onItemClick(List<Courseware> selectedCoursewares) {
		// Clears and refills the list rather than reassigning it, so the instance the adapters
		// hold stays current.
		this.selectedCoursewares.clear();
		this.selectedCoursewares.addAll(selectedCoursewares);
	}

	@Override
	public void onRefresh() {
		requestDataFromApi();
	}

}
