/*
 * Binds each unit into a row showing its name and error-bag question count, used as the child list
 * inside each module row.
 */
package com.ll100.leaf.ui.widget.errorbag;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.model.Unit;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.List;

public class UnitListAdapter extends GenericBaseAdapter<Unit> {

	public UnitListAdapter(List<Unit> unitModuleList) {
		super(unitModuleList);
		this.itemViewId = R.layout.errobag_stat_group_item;
	}

	@Override
	public void convertItem(Context context, View view, Unit unit) {
		// 单元的名称
		TextView titleTextView = (TextView) ButterKnife.findById(view, R.id.errobag_stat_group_item_name);
		titleTextView.setText(unit.getName());

		// 单元下错题的数量
		TextView countTextView = (TextView) ButterKnife.findById(view, R.id.errobag_stat_group_item_count);
		// The count is read directly from the unit rather than summed here, unlike the textbook
		// rows, which add up their coursewares.
		countTextView.setText(String.valueOf(unit.getErrorbagQuestionsCount()));
	}

}
