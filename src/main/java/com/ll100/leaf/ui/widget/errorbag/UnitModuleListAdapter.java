/*
 * Binds each unit module into a row with its name and a fully expanded nested list of its units,
 * built with UnitListAdapter. Tapping a unit passes that Unit to the callback given at
 * construction, and the adapter keeps no selection state of its own.
 */
package com.ll100.leaf.ui.widget.errorbag;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.ll100.leaf.R;
import com.ll100.leaf.model.Unit;
import com.ll100.leaf.model.UnitModule;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.List;

import rx.functions.Action1;

public class UnitModuleListAdapter extends GenericBaseAdapter<UnitModule> {
	private Action1<Unit> onClickChildItem;

	public UnitModuleListAdapter(List<UnitModule> unitModuleList, Action1<Unit> onClickChildItem) {
		super(unitModuleList);
		this.onClickChildItem = onClickChildItem;
		itemViewId = R.layout.errobag_stat_group;
	}

	@Override
	public void convertItem(Context context, View view, UnitModule unitModule) {
		// 模块的名称
		TextView titleTextView = (TextView) ButterKnife.findById(view, R.id.errobag_stat_group_title);
		titleTextView.setText(unitModule.getName());

		// 模块下的单元列表
		ExpandableHeightListView listView = (ExpandableHeightListView) ButterKnife.findById(view, R.id.errobag_stat_group_list);
		listView.setExpanded(true);
		// A recycled row already has a UnitListAdapter, so only its data is replaced; a new
		// adapter is made only the first time the view is bound.
		if (listView.getAdapter() == null) {
			UnitListAdapter unitListAdapter = new UnitListAdapter(unitModule.getUnits());
			listView.setAdapter(unitListAdapter);
		} else {
			UnitListAdapter unitListAdapter = (UnitListAdapter) listView.getAdapter();
			unitListAdapter.changeDataList(unitModule.getUnits());
		}
		// The unit is looked up through the tapped list's own adapter, so it matches the module
		// this view currently shows.
		listView.setOnItemClickListener((parent, view1, position, id) -> {
			UnitListAdapter unitListAdapter = (UnitListAdapter) parent.getAdapter();
			onClickChildItem.call(unitListAdapter.getItem(position));
		});
	}

}
