/*
 * Renders one module's units as rows showing the unit name, its errorbag question count and a
 * check icon. The icon shows whether the unit's id is in a list the caller supplies and holds by
 * reference. When the caller changes that list and redraws, the rows follow it without keeping any
 * state here.
 */
package com.ll100.leaf.ui.widget.errorbag;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.model.Unit;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class UnitSelectListAdapter extends GenericBaseAdapter<Unit> {

    /**
     * Only read here; whether a unit's id is present decides the checked icon.
     */
    private ArrayList<Integer> unitIds;

    public UnitSelectListAdapter(List<Unit> unitModuleList, ArrayList<Integer> unitIds) {
        super(unitModuleList);
        this.unitIds = unitIds;
        itemViewId = R.layout.errobag_select_stat_group_item;
    }

    @Override
    public void convertItem(Context context, View convertView, Unit unit) {

        TextView unitTitle = ButterKnife.findById(convertView, R.id.errobag_select_stat_group_item_name);
        unitTitle.setText(unit.getName());

        TextView unitCount = ButterKnife.findById(convertView, R.id.errobag_select_stat_group_item_count);
        unitCount.setText(String.valueOf(unit.getErrorbagQuestionsCount()));

        ImageView unitStatus = ButterKnife.findById(convertView, R.id.errobag_select_stat_group_item_status);
        if (unitIds.contains(unit.getId())) {
            unitStatus.setImageResource(R.drawable.select_check);
        } else {
            unitStatus.setImageResource(R.drawable.select_uncheck);
        }

    }
}
