/*
 * Binds each unit text to a one-line row showing its name; it serves as the nested list inside
 * each unit row of StudyUnitListAdapter, which swaps its data when that row is recycled.
 */
package com.ll100.leaf.ui.widget.courseware;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.model.UnitText;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.List;

public class StudyUnitTextListAdapter extends GenericBaseAdapter<UnitText> {

    public StudyUnitTextListAdapter(List<UnitText> unitTexts) {
        super(unitTexts);

        itemViewId = R.layout.courseware_unit_text_item;
    }

    @Override
    public void convertItem(Context context, View convertView, UnitText unitText) {
        TextView titleTextView = ButterKnife.findById(convertView, R.id.courseware_unit_text_item_name);
        titleTextView.setText(unitText.getName());
    }
}
