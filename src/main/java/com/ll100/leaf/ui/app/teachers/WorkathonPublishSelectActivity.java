/*
 * Lets a teacher pick coursewares for a class, grouped by unit module or by textbook, and returns
 * the picks to the calling screen. initData reads the earlier selections and the class from the
 * intent and resolves a schoolbook, either the class's own or the first one a request returns.
 * updateSchoolbook then loads tab data for the switch's state. Each load replaces the pager
 * adapter, whose getItem makes one list fragment per tab and tracks it in a list;
 * resetCurrentFragment moves old fragments' selections into selectedCoursewares before dropping
 * them. The menu action collects selections from the tracked fragments and finishes with them as
 * the result.
 */
package com.ll100.leaf.ui.app.teachers;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ll100.leaf.R;
import com.ll100.leaf.client.SchoolbooksRequest;
import com.ll100.leaf.client.TeacherTextbooksRequest;
import com.ll100.leaf.client.UnitModulesRequest;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.model.Courseware;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.model.Teacher;
import com.ll100.leaf.model.Textbook;
import com.ll100.leaf.model.UnitModule;
import com.ll100.leaf.ui.app.SchoolbookActivity;
import com.ll100.leaf.ui.app.UserBaseActivity;
import com.ll100.leaf.ui.widget.CustomSwitch;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class WorkathonPublishSelectActivity extends UserBaseActivity {
	private Clazz clazz;
	/**
	 * Stays null until updateSchoolbook receives a non-null schoolbook; reloadItems does nothing
	 * while it is null.
	 */
	private Schoolbook schoolbook;
	/**
	 * Fragments created by UnitModuleTabAdapter, in creation order; resetCurrentFragment empties
	 * this list.
	 */
	private List<WorkathonPublishCoursewareListFragment> teacherWorkathonUnitListFragments = Lists.newArrayList();
	/**
	 * Cleared and refilled in place rather than reassigned, because the adapters read this outer
	 * field for their count and titles.
	 */
	private List<UnitModule> unitModules = Lists.newArrayList();
	/**
	 * Fragments created by TextbookTabAdapter; kept and emptied the same way as the unit-module
	 * list.
	 */
	private List<WorkathonPublishCoursewareListFragment> workathonPublishCoursewareListFragments = Lists.newArrayList();
	private List<Textbook> textbooks = Lists.newArrayList();
	private Teacher teacher;

	@Bind(R.id.teacher_workathon_viewpager) ViewPager viewPager;
	@Bind(R.id.teacher_workathon_tab_layout) TabLayout tabLayout;
	@Bind(R.id.teacher_workathon_selection_schoolbook) TextView schoolbookTextView;
	@Bind(R.id.teacher_workathon_selection_schoolbook_item) LinearLayout schoolbookItem;
	@Bind(R.id.teacher_workathon_selection_switch) CustomSwitch unitModuleTextbookSwitch;
	/**
	 * Starts with the intent's selections and gains those of every fragment removed by
	 * resetCurrentFragment; a tab with no earlier fragment starts from this list.
	 */
	private List<Courseware> selectedCoursewares = Lists.newArrayList();


	@Override
	protected void initViews() {
		initContentViewWithBind(R.layout.activity_teacher_workathon_selection_container);
	}

	@Override
	protected void initData() {
		teacher = requireTeacher();
		setToolbarTitle("选择题目");
		setMenuTitleWithClickListener("选择", this::onMenuClick);
		cancelButton.setVisibility(View.VISIBLE);
		toolbar.setNavigationIcon(null);

		// Checked loads textbook tabs, unchecked loads unit-module tabs.
		unitModuleTextbookSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->
				reloadItems(isChecked));

		Bundle bundle = getIntent().getExtras();
		// Both extras must be present: a missing "selectedCoursewares" makes addAll throw, and a
		// missing "clazz" fails at getSchoolbook below.
		selectedCoursewares.addAll((List) bundle.getSerializable("selectedCoursewares"));
		clazz = (Clazz) bundle.getSerializable("clazz");

		Schoolbook schoolbook = clazz.getSchoolbook();
		Observable<Schoolbook> schoolbookObservable = null;

		// If the class has no schoolbook, the list is fetched in the background and its first
		// entry is used; an empty list makes get(0) throw.
		if (schoolbook != null) {
			schoolbookObservable = Observable.just(schoolbook);
		} else {
			schoolbookObservable = runOnBackground(() -> {
				return buildAuthorizedRequest(SchoolbooksRequest.class,
					request -> request.prepare("", "")).invoke().get(0);
			});
		}

		// Delivers the result on the main thread, because updateSchoolbook touches views.
		schoolbookObservable.observeOn(AndroidSchedulers.mainThread())
			.subscribe(o -> updateSchoolbook((Schoolbook) o), e -> showErrorDialog(e.getMessage()));
	}

	/**
	 * A null schoolbook is ignored and the current one kept. Otherwise the schoolbook is stored
	 * and shown, the item opens SchoolbookActivity with request code 0 (its answer arrives in
	 * onActivityResult), and the tabs reload for the current switch state.
	 */
	void updateSchoolbook(Schoolbook schoolbook) {
		if (schoolbook != null) {
			this.schoolbook = schoolbook;
			schoolbookTextView.setText(schoolbook.getName());
			schoolbookItem.setOnClickListener((v) -> {
				Intent intent = new Intent(this, SchoolbookActivity.class);
				intent.putExtra("schoolbook", schoolbook);
				startActivityForResult(intent, 0);
			});
			reloadItems(unitModuleTextbookSwitch.isChecked());
		}
	}

	/**
	 * Example: a checked switch gives true, so textbooks are requested.
	 */
	private void reloadItems(boolean byCourseware) {
		if (schoolbook != null) {
			if (byCourseware)
				requestTextbooks();
			else
				requestUnitModules();
		}
	}

	private void requestUnitModules() {
		// The request runs off the main thread, and its result is cast to List<UnitModule> for the
		// handler.
		runOnBackgroundWithErrorHandle(() -> buildAuthorizedRequest(UnitModulesRequest.class,
				request -> request.prepare(schoolbook.getUnitModulesUrl())).invoke(),
			o -> {
				handleUnitModuleResult((List<UnitModule>) o);
			});
	}

	private void requestTextbooks() {
		runOnBackgroundWithErrorHandle(() -> buildAuthorizedRequest(TeacherTextbooksRequest.class,
				request -> request.prepare(teacher, clazz, schoolbook)).invoke(),
			o -> {
				handleTextbookResult((List<Textbook>) o);
			});
	}

	void handleUnitModuleResult(List<UnitModule> unitModules) {
		this.unitModules.clear();
		this.unitModules.addAll(unitModules);
		// The reset must come before the new adapter, or the old fragments' selections would be
		// lost.
		resetCurrentFragment();
		viewPager.setAdapter(new UnitModuleTabAdapter(getFragmentManager()));
		// Rebuilds the tabs from the new adapter's page titles.
		tabLayout.setupWithViewPager(viewPager);
	}

	void handleTextbookResult(List<Textbook> textbooks) {
		this.textbooks.clear();
		this.textbooks.addAll(textbooks);
		resetCurrentFragment();
		viewPager.setAdapter(new TextbookTabAdapter(getFragmentManager()));
		tabLayout.setupWithViewPager(viewPager);
	}

	// Keeps the selections of the old tabs before their fragments are removed.
	private void resetCurrentFragment() {
		for (WorkathonPublishCoursewareListFragment unitTextUnitModuleFragment : teacherWorkathonUnitListFragments) {
			// Selections are copied before each removal, and each fragment is removed in its own
			// committed transaction; a courseware already in the list is appended again.
			selectedCoursewares.addAll(unitTextUnitModuleFragment.selectedCoursewares);
			getFragmentManager().beginTransaction().remove(unitTextUnitModuleFragment).commit();
		}
		teacherWorkathonUnitListFragments.clear();

		for (WorkathonPublishCoursewareListFragment workathonPublishCoursewareListFragment : workathonPublishCoursewareListFragments) {
			selectedCoursewares.addAll(workathonPublishCoursewareListFragment.selectedCoursewares);
			getFragmentManager().beginTransaction().remove(workathonPublishCoursewareListFragment).commit();
		}
		workathonPublishCoursewareListFragments.clear();
	}

	public void onMenuClick(View view) {
		List<Courseware> selectedCoursewares = selectedCoursewares();
		// An empty selection shows an error and keeps the screen open.
		if (selectedCoursewares.size() == 0)
			showErrorDialog("尚未选择题目");
		else
			exit(selectedCoursewares);
	}
	/**
	 * Only the tracked fragments count here, not the selectedCoursewares field.
	 */
	private List<Courseware> selectedCoursewares() {
		List<Courseware> selectedCoursewares = Lists.newArrayList();
		for (WorkathonPublishCoursewareListFragment unitTextUnitModuleFragment : teacherWorkathonUnitListFragments)
			selectedCoursewares.addAll(unitTextUnitModuleFragment.selectedCoursewares);
		for (WorkathonPublishCoursewareListFragment workathonPublishCoursewareListFragment : workathonPublishCoursewareListFragments)
			selectedCoursewares.addAll(workathonPublishCoursewareListFragment.selectedCoursewares);
		return selectedCoursewares;
	}

	public void exit(List<Courseware> selectedCoursewares) {
		Intent intent = new Intent();
		intent.putExtra("selectedCoursewares", (Serializable) selectedCoursewares);
		// The result code is 0, and the list goes under "selectedCoursewares"; the list from
		// selectedCoursewares() is an ArrayList, so the Serializable cast holds.
		setResult(0, intent);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null data intent leaves the schoolbook as it is; otherwise the "schoolbook" extra is
		// read, whatever the request or result code.
		Schoolbook schoolbook = data == null ? null : (Schoolbook) data.getSerializableExtra("schoolbook");
		updateSchoolbook(schoolbook);
	}

	public class UnitModuleTabAdapter extends FragmentStatePagerAdapter {

		/**
		 * Maps each position to the last fragment made for it, so a rebuilt page can find its
		 * predecessor.
		 */
		private Map<Integer, WorkathonPublishCoursewareListFragment> pages = Maps.newHashMap();

		public UnitModuleTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentStatePagerAdapter calls getItem again when it rebuilds a destroyed page; the
			// new fragment replaces the old one in the list and starts from its selections.
			WorkathonPublishCoursewareListFragment old = pages.get(position);
			teacherWorkathonUnitListFragments.remove(old);
			// Example: the first call for position 2 finds no old fragment, so remove(null)
			// changes nothing and the new fragment starts from selectedCoursewares; a later call
			// for position 2 starts from the previous fragment's selections.
			WorkathonPublishCoursewareListFragment teacherWorkathonUnitListFragment = WorkathonPublishCoursewareListFragment.newInstance(teacher, clazz, unitModules.get(position), null, old == null ? selectedCoursewares : old.selectedCoursewares);
			pages.put(position, teacherWorkathonUnitListFragment);
			teacherWorkathonUnitListFragments.add(teacherWorkathonUnitListFragment);
			return teacherWorkathonUnitListFragment;
		}

		@Override
		public int getCount() {
			// Zero unit modules gives a pager with no tabs.
			return unitModules.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return unitModules.get(position).getName();
		}
	}

	public class TextbookTabAdapter extends FragmentStatePagerAdapter {
		private Map<Integer, WorkathonPublishCoursewareListFragment> pages = Maps.newHashMap();

		public TextbookTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Passes a null unit module, the reverse of UnitModuleTabAdapter, and replaces a
			// rebuilt page's old fragment the same way.
			WorkathonPublishCoursewareListFragment old = pages.get(position);
			workathonPublishCoursewareListFragments.remove(old);
			WorkathonPublishCoursewareListFragment workathonPublishCoursewareListFragment = WorkathonPublishCoursewareListFragment.newInstance(teacher, clazz, null, textbooks.get(position), old == null ? selectedCoursewares : old.selectedCoursewares);
			pages.put(position, workathonPublishCoursewareListFragment);
			workathonPublishCoursewareListFragments.add(workathonPublishCoursewareListFragment);
			return workathonPublishCoursewareListFragment;
		}

		@Override
		public int getCount() {
			// Zero textbooks likewise gives a pager with no tabs.
			return textbooks.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return textbooks.get(position).getName();
		}
	}
}
