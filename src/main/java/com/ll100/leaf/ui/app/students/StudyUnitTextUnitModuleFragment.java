/*
 * Lists units with their texts and opens StudyUnitTextHearingActivity for the text the user taps.
 * newInstance packs both lists into the fragment arguments, and initView reads them back before
 * the layout is set. initData then builds the adapter over the lists with a click callback that
 * starts the activity.
 */
package com.ll100.leaf.ui.app.students;

import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.ll100.leaf.R;
import com.ll100.leaf.model.Unit;
import com.ll100.leaf.model.UnitText;
import com.ll100.leaf.ui.app.BaseFragment;
import com.ll100.leaf.ui.widget.courseware.StudyUnitListAdapter;

import java.io.Serializable;
import java.util.List;

import rx.functions.Action2;

public class StudyUnitTextUnitModuleFragment extends BaseFragment {
  @Bind(R.id.swipe_target) ExpandableHeightListView mainListView;

  private StudyUnitListAdapter studyUnitListAdapter;
  private List<Unit> units;
  private List<UnitText> unitTexts;

  public static StudyUnitTextUnitModuleFragment newInstance(List<Unit> units, List<UnitText> unitTexts ) {
    StudyUnitTextUnitModuleFragment fragment = new StudyUnitTextUnitModuleFragment();
    Bundle args = new Bundle();
    // Because of these casts, each list passed in must itself be Serializable, or this line throws
    // ClassCastException.
    args.putSerializable("units", (Serializable) units);
    args.putSerializable("unitTexts", (Serializable) unitTexts);
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected void initView(Bundle savedInstanceState) {
    // This relies on the fragment having been built by newInstance, since a fragment made any
    // other way has no arguments here.
    units = (List<Unit>) getArguments().getSerializable("units");
    unitTexts = (List<UnitText>) getArguments().getSerializable("unitTexts");
    setContentView(R.layout.fragment_note_unit_module);
  }

  @Override protected void initData() {
    studyUnitListAdapter = new StudyUnitListAdapter(units, unitTexts, new Action2<UnitText, Unit>() {
      @Override public void call(UnitText t1, Unit t2) {
        onItemClick(t1, t2);
      }
    });
    mainListView.setAdapter(studyUnitListAdapter);
  }

  final void onItemClick(UnitText unitText, Unit unit) {
    Intent intent = new Intent(getActivity(), StudyUnitTextHearingActivity.class);
    // These extra keys are the ones StudyUnitTextHearingActivity.initData reads, so renaming
    // either side breaks the hand-off.
    intent.putExtra("unitText", unitText);
    intent.putExtra("unit", unit);
    startActivity(intent);
  }
}
