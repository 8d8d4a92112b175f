/*
 * Shows a schoolbook's unit modules as tabs, with one pager page per module. The schoolbook comes
 * from the student's class when set, or else from a background request. Two more background
 * requests, one for unit modules and one for unit texts, run and are zipped, and both lists are
 * stored on the fragment before the pager adapter is rebuilt. The refresh menu reloads the current
 * schoolbook. The home button opens a schoolbook picker, and the schoolbook it returns triggers
 * the same reload.
 */
package com.ll100.leaf.ui.app.students;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.util.Log;

import butterknife.Bind;

import com.google.common.collect.Lists;
import com.ll100.leaf.R;
import com.ll100.leaf.client.SchoolbooksRequest;
import com.ll100.leaf.client.UnitModulesRequest;
import com.ll100.leaf.client.UnitTextsRequest;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.UnitModule;
import com.ll100.leaf.model.UnitText;
import com.ll100.leaf.ui.app.BaseFragment;
import com.ll100.leaf.ui.app.SchoolbookActivity;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class StudyUnitTextContainerFragment extends BaseFragment {
	@Bind(R.id.note_viewpager)
	ViewPager viewPager;
	@Bind(R.id.note_tab_layout)
	TabLayout tabLayout;

	private Schoolbook schoolbook;
	private List<UnitModule> unitModules;
	/**
	 * Holds each page the adapter creates, so that the next rebuild can remove these pages from
	 * the child fragment manager.
	 */
	private List<StudyUnitTextUnitModuleFragment> studyUnitTextUnitModuleFragments = Lists.newArrayList();
	private List<UnitText> unitTexts;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_note_container);
	}

	@Override
	protected void initData() {
		Student student = requireStudent();

		Observable<Schoolbook> schoolbookObservable;
		Clazz clazz = student.getClazz();
		// A schoolbook already on the class is used directly, without a network request.
		if (clazz != null && clazz.getSchoolbook() != null) {
			Schoolbook schoolbook = clazz.getSchoolbook();
			schoolbookObservable = Observable.just(schoolbook);
		} else {
			schoolbookObservable = userBaseActivity.runOnBackground(() -> {
				// Only the first schoolbook in the response is used.
				return (userBaseActivity.buildAuthorizedRequest(SchoolbooksRequest.class, request -> request.prepare("", ""))).invoke().get(0);
			});
		}

		schoolbookObservable
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(schoolbook -> {
				updateSchoolbook(schoolbook);
			}, error -> {
				Log.e("StudyUnitTextContainer", "Failed to load schoolbook", error);
			});

		setMenuTitleWithClickListener("刷新", this::onMenuClick);
		setHomeTitleWithClickListener("教材", this::onHomeClick);
	}

	void updateSchoolbook(Schoolbook schoolbook) {
		// Null arrives when the picker returns no data, and the current schoolbook and pages are
		// kept.
		if (schoolbook == null) { return; }
		// This must be stored before the requests run, because their lambdas read the module and
		// text URLs from this field.
		this.schoolbook = schoolbook;
		setToolbarTitle(schoolbook.getName());

		// zip waits for both lists, and the combiner stores them before handleUnitTextResult
		// builds pages that read both.
		userBaseActivity.subscribeWithErrorHandle(Observable.zip(
			requestUnitModuleObservable(),
			requestUnitTextObservable(),
			(unitModules, unitTexts) -> {
				this.unitModules = unitModules;
				this.unitTexts = unitTexts;
				return "OK";
			}),
			this::handleUnitTextResult);
	}

	private Observable<List<UnitModule>> requestUnitModuleObservable() {
		return userBaseActivity.runOnBackground(() -> {
			return (userBaseActivity.buildAuthorizedRequest(UnitModulesRequest.class, request -> request.prepare(schoolbook.getUnitModulesUrl()))).invoke();
		});
	}

	private Observable<List<UnitText>> requestUnitTextObservable() {
		return userBaseActivity.runOnBackground(() -> {
			return (userBaseActivity.buildAuthorizedRequest(UnitTextsRequest.class, request -> request.prepare(schoolbook.getUnitTextsUrl()))).invoke();
		});
	}

	String handleUnitTextResult(String result) {
		// drop the pages created for the previous schoolbook before rebuilding the adapter
		for (StudyUnitTextUnitModuleFragment studyUnitTextUnitModuleFragment : studyUnitTextUnitModuleFragments) {
			// Removing the earlier pages keeps the previous schoolbook's fragments from staying
			// attached.
			getChildFragmentManager().beginTransaction().remove(studyUnitTextUnitModuleFragment).commit();
		}
		viewPager.setAdapter(new NoteContainerTabAdapter(getChildFragmentManager(), unitModules));
		// The tabs are built from the adapter, with one tab per module, titled by getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
		return "OK";
	}

	public void onMenuClick(View view) {
		// The current schoolbook is reloaded, and before any schoolbook has loaded it is null, so
		// nothing happens.
		updateSchoolbook(schoolbook);
	}

	public void onHomeClick(View view) {
		Intent intent = new Intent(userBaseActivity, SchoolbookActivity.class);
		// The extra key matches the one onActivityResult reads back.
		intent.putExtra("schoolbook", schoolbook);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All request and result codes are handled alike, and a result without data yields null.
		Schoolbook schoolbook = data == null ? null : (Schoolbook)data.getSerializableExtra("schoolbook");
		updateSchoolbook(schoolbook);
	}

	public class NoteContainerTabAdapter extends FragmentStatePagerAdapter {
		private List<UnitModule> unitModules;

		public NoteContainerTabAdapter(FragmentManager fm, List<UnitModule> unitModules) {
			super(fm);
			this.unitModules = unitModules;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets its module's units plus the full unitTexts list that the zip combiner
			// set.
			StudyUnitTextUnitModuleFragment studyUnitTextUnitModuleFragment = StudyUnitTextUnitModuleFragment.newInstance(unitModules.get(position).getUnits(), unitTexts);
			// Every created page is recorded so the next rebuild can remove it from the child
			// fragment manager.
			studyUnitTextUnitModuleFragments.add(studyUnitTextUnitModuleFragment);
			return studyUnitTextUnitModuleFragment;
		}

		@Override
		public int getCount() {
			// For example, 3 modules give 3 pages and 3 tabs.
			return unitModules.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return unitModules.get(position).getName();
		}
	}

}
