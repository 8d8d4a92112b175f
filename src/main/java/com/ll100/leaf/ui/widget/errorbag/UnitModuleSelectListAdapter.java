/*
 * Renders a list of unit modules. Each row has a header with the module name, the sum of its
 * units' errorbag question counts and a check icon, and below it a nested list of the module's
 * units. Tapping a header selects or clears the module together with all its units. Tapping a unit
 * toggles that unit, then marks the module selected only when all its units are selected. Selected
 * unit ids live in one list that every nested UnitSelectListAdapter shares by reference. After
 * each tap that list is passed to onClickChildItem and the whole list is redrawn.
 */
package com.ll100.leaf.ui.widget.errorbag;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.ll100.leaf.R;
import com.ll100.leaf.model.Unit;
import com.ll100.leaf.model.UnitModule;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class UnitModuleSelectListAdapter extends GenericBaseAdapter<UnitModule> {

	/**
	 * Scratch state for the row being bound; convertItem overwrites these for every row, so click
	 * handlers restore them from their own row before using them.
	 */
	private Integer unitModuleId;
	private String unitModuleName;
	private List<Unit> units;

	/**
	 * Selected unit ids; the same list object is given to each nested adapter, so it must be
	 * changed in place and never replaced.
	 */
	private ArrayList<Integer> unitIds = Lists.newArrayList();
	/**
	 * Ids of modules whose units are all selected, which decides the header check icon.
	 */
	private ArrayList<Integer> unitModuleIds = Lists.newArrayList();

	private Action1<ArrayList<Integer>> onClickChildItem;

	public UnitModuleSelectListAdapter(List<UnitModule> unitModuleList, Action1<ArrayList<Integer>> onClickChildItem) {
		super(unitModuleList);
		this.onClickChildItem = onClickChildItem;
		itemViewId = R.layout.errobag_select_stat_group;
	}

	@Override
	public void convertItem(Context context, View convertView, UnitModule unitModule) {
		unitModuleId = unitModule.getId();
		unitModuleName = unitModule.getName();
		units = unitModule.getUnits();

		TextView unitModuleTitle = ButterKnife.findById(convertView, R.id.errobag_select_stat_group_title);
		unitModuleTitle.setText(unitModuleName);

		// The header count is the sum over the module's units, e.g. units with 3 and 5 questions
		// show 8.
		int count = 0;
		for (Unit unit : units) {
			count += unit.getErrorbagQuestionsCount();
		}

		TextView unitModuleCount = ButterKnife.findById(convertView, R.id.errobag_select_stat_group_count);
		unitModuleCount.setText(String.valueOf(count));

		ImageView unitModuleStatus = ButterKnife.findById(convertView, R.id.errobag_select_stat_group_status);
		if (unitModuleIds.contains(unitModuleId)) {
			unitModuleStatus.setImageResource(R.drawable.select_check);
		} else {
			unitModuleStatus.setImageResource(R.drawable.select_uncheck);
		}

		ExpandableHeightListView expandUnitList = ButterKnife.findById(convertView, R.id.errobag_select_stat_group_list);
		expandUnitList.setExpanded(true);
		// A recycled row keeps its nested adapter, which only gets this module's units swapped in;
		// it reads the shared selection list either way.
		if (expandUnitList.getAdapter() == null) {
			UnitSelectListAdapter errorbagUnitListAdapter = new UnitSelectListAdapter(units, unitIds);
			expandUnitList.setAdapter(errorbagUnitListAdapter);
		} else {
			UnitSelectListAdapter errorbagUnitListAdapter = (UnitSelectListAdapter) expandUnitList.getAdapter();
			errorbagUnitListAdapter.changeDataList(units);
		}
		// The listener is set on every bind so it captures this module rather than the one the
		// recycled view showed before.
		expandUnitList.setOnItemClickListener((parent, view, position, id) -> {
			unitModuleId = unitModule.getId();
			units = unitModule.getUnits();
			innerViewItemClickListener(parent, position);
		});

		externalViewClickListener(convertView);
	}

	private void externalViewClickListener(View convertView) {
		RelativeLayout unitModuleStatusTop = ButterKnife.findById(convertView, R.id.errobag_select_stat_group_top);
		// Capture this row's values now, because later binds overwrite the fields before any click
		// happens.
		final Integer moduleId = unitModuleId;
		final List<Unit> moduleUnits = units;
		unitModuleStatusTop.setOnClickListener(
				v -> {
					unitModuleId = moduleId;
					units = moduleUnits;
					if (unitModuleIds.contains(unitModuleId)) {
						// Removes by object, not by index, because unitModuleId is an Integer.
						unitModuleIds.remove(unitModuleId);
						removeUnitIds(units);
					} else {
						unitModuleIds.add(unitModuleId);
						addUnitIds(units);
					}
					onClickChildItem.call(unitIds);
					notifyDataSetChanged();
				}
		);
	}

	/**
	 * Relies on unitModuleId and units having been set to the clicked row's module just before
	 * this call.
	 */
	private void innerViewItemClickListener(final AdapterView<?> parent, final int position) {
		UnitSelectListAdapter errorbagUnitListAdapter = (UnitSelectListAdapter) parent.getAdapter();
		Integer unitId = errorbagUnitListAdapter.getItem(position).getId();
		if (unitIds.contains(unitId)) {
			unitIds.remove(unitId);
		} else {
			unitIds.add(unitId);
		}
		if (allUnitIsSelected(units)) {
			unitModuleIds.add(unitModuleId);
		} else {
			unitModuleIds.remove(unitModuleId);
		}
		onClickChildItem.call(unitIds);
		notifyDataSetChanged();
	}

	/**
	 * True for an empty list; otherwise every unit id must be in unitIds.
	 */
	private boolean allUnitIsSelected(List<Unit> units) {
		return Iterables.all(units, unit -> unitIds.contains(unit.getId()));
	}

	private void removeUnitIds(List<Unit> units) {
		// Drops only the selected ids belonging to the given units, leaving other modules'
		// selections in place.
		Iterables.removeIf(unitIds, unitId -> Iterables.any(units, unit -> unit.getId().equals(unitId)));
	}

	private void addUnitIds(List<Unit> units) {
		// Ids that are already selected map to null and are skipped
		Iterables.addAll(unitIds, Iterables.filter(Iterables.transform(units, input -> {
			Integer unitId = input.getId();
			if (unitIds.contains(unitId)) {
				unitId = null;
			}
			return unitId;
		}), Predicates.notNull()));
	}


}
