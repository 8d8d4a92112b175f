/*
 * Groups unit texts by unit id once, when the adapter is built, then renders each unit as a titled
 * row holding a fully expanded nested list of that unit's texts. Each bind either creates the
 * nested StudyUnitTextListAdapter or, on a recycled row, hands the existing one the new unit's
 * texts. It then re-registers the click listener, so a tap reports the tapped text together with
 * the unit of that row.
 */
package com.ll100.leaf.ui.widget.courseware;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ll100.leaf.R;
import com.ll100.leaf.model.Unit;
import com.ll100.leaf.model.UnitText;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action2;

public class StudyUnitListAdapter extends GenericBaseAdapter<Unit> {

    /**
     * Maps a unit id to its texts, kept in the order they appear in allUnitTexts; only the
     * constructor fills it.
     */
    private HashMap<Integer, List<UnitText>> unitListHashMap = Maps.newHashMap();
    private Action2<UnitText, Unit> onClickChildItem;

    public StudyUnitListAdapter(List<Unit> units, List<UnitText> allUnitTexts, Action2<UnitText, Unit> onClickChildItem) {
        super(units);

        this.onClickChildItem = onClickChildItem;

        itemViewId = R.layout.courseware_unit_group;

        // Example: texts with unit ids 3, 5, 3 give {3: [first, third], 5: [second]}; a unit with
        // no texts gets no key at all.
        for (UnitText unitText: allUnitTexts) {
            List<UnitText> unitTexts = unitListHashMap.get(unitText.getUnitId());
            if (unitTexts == null) {
                unitTexts = Lists.newLinkedList();
                unitListHashMap.put(unitText.getUnitId(), unitTexts);
            }

            unitTexts.add(unitText);
        }
    }

    @Override
    public void convertItem(final Context context, View convertView, final Unit unit) {
        String unitName = unit.getName();

        List<UnitText> unitTexts = unitListHashMap.get(unit.getId());
        // A unit with no texts shows an empty nested list instead of failing on null.
        if (unitTexts == null) {
            unitTexts = Collections.emptyList();
        }

        TextView titleTextView = ButterKnife.findById(convertView, R.id.courseware_unit_group_title);
        titleTextView.setText(unitName);

        ExpandableHeightListView listView = ButterKnife.findById(convertView, R.id.courseware_unit_group_list);
        listView.setExpanded(true);

        // A recycled row already carries a nested adapter, so only its data is swapped rather than
        // building a new one.
        if (listView.getAdapter() == null) {
            StudyUnitTextListAdapter studyUnitTextListAdapter = new StudyUnitTextListAdapter(unitTexts);
            listView.setAdapter(studyUnitTextListAdapter);
        } else {
            StudyUnitTextListAdapter studyUnitTextListAdapter = (StudyUnitTextListAdapter) listView.getAdapter();
            studyUnitTextListAdapter.changeDataList(unitTexts);
        }

        // Set on every bind because a recycled row's old listener would still report the unit it
        // was first bound to.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                StudyUnitTextListAdapter studyUnitTextListAdapter = (StudyUnitTextListAdapter) parent.getAdapter();
                onClickChildItem.call(studyUnitTextListAdapter.getItem(position), unit);
            }
        });
    }
}
