/*
 * Shows units as groups, each holding an always-expanded nested list of its courseware from
 * PublishSelectCoursewareListAdapter. The constructor groups all courseware by unit id once.
 * Binding a unit looks up its group and feeds it to the nested adapter. A tap on a nested row
 * toggles that courseware in this adapter's selection list, passes the list to the callback and
 * redraws all groups. Every nested adapter gets the same selection list object, so one toggle
 * shows up in whichever unit holds that courseware.
 */
package com.ll100.leaf.ui.widget.teacher;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ll100.leaf.R;
import com.ll100.leaf.model.Courseware;
import com.ll100.leaf.model.Unit;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public class PublishSelectUnitListAdapter extends GenericBaseAdapter<Unit> {
    /**
     * Starts as a copy of the caller's selection (see the constructor), so taps never change the
     * caller's list, only this one.
     */
    private List<Courseware> selectedCoursewares = Lists.newArrayList();
    /**
     * Maps a unit id to that unit's courseware in input order; units with no courseware have no
     * key.
     */
    private HashMap<Integer, List<Courseware>> coursewareListHashMap = Maps.newHashMap();
    private Action1<List<Courseware>> onClickChildItem;
    private List<Courseware> publishedCoursewares;

    public PublishSelectUnitListAdapter(List<Unit> unitList, List<Courseware> allCourseware, List<Courseware> publishedCoursewares, List<Courseware> selectedCoursewares, Action1<List<Courseware>> onClickChildItem) {
        super(unitList);

        this.onClickChildItem = onClickChildItem;
        this.itemViewId = R.layout.teacher_publish_select_unit_group;
        this.publishedCoursewares = publishedCoursewares;
        this.selectedCoursewares.addAll(selectedCoursewares);

        // Grouping example: courseware a, b, c with unit ids 5, 7, 5 gives {5: [a, c], 7: [b]}.
        for (Courseware courseware : allCourseware) {
            List<Courseware> coursewares = coursewareListHashMap.get(courseware.getUnitId());

            if (coursewares == null) {
                coursewares = Lists.newLinkedList();
                coursewareListHashMap.put(courseware.getUnitId(), coursewares);
            }
            coursewares.add(courseware);
        }
    }

    @Override
    public void convertItem(Context context, View convertView, final Unit unit) {
        TextView title = ButterKnife.findById(convertView, R.id.teacher_publish_select_unit_group_title);
        title.setText(unit.getName());

        ExpandableHeightListView listView = ButterKnife.findById(convertView, R.id.teacher_publish_select_unit_group_list);
        // Makes the nested list show all its rows inside the outer row instead of scrolling on its
        // own.
        listView.setExpanded(true);

        List<Courseware> coursewares = coursewareListHashMap.get(unit.getId());

        // 只负责,添加数据
        // 和通知adapter dataset 发生改变
        if (coursewares == null) {
            // A unit without courseware gets an empty list, so the nested adapter never receives
            // null.
            coursewares = Collections.emptyList();
        }

        // A row that already has a nested adapter keeps it and only swaps its data, so the shared
        // selection and published lists stay attached.
        if (listView.getAdapter() == null) {
            listView.setAdapter(new PublishSelectCoursewareListAdapter(coursewares, selectedCoursewares, publishedCoursewares));
        } else {
            PublishSelectCoursewareListAdapter publishSelectCoursewareListAdapter = (PublishSelectCoursewareListAdapter)listView.getAdapter();
            publishSelectCoursewareListAdapter.changeDataList(coursewares);
        }

        // Set on every bind; the handler reads the adapter from the clicked list, so each tap
        // resolves against the unit that was tapped.
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> innerViewItemClickListener(parent, position));
    }

    private void innerViewItemClickListener(AdapterView<?> parent, int position) {
        PublishSelectCoursewareListAdapter publishSelectCoursewareListAdapter = (PublishSelectCoursewareListAdapter)parent.getAdapter();
        Courseware courseware = publishSelectCoursewareListAdapter.getItem(position);

        // Toggles by equality: a selected courseware is removed, an unselected one is added at the
        // end.
        if (selectedCoursewares.contains(courseware)) {
            selectedCoursewares.remove(courseware);
        } else {
            selectedCoursewares.add(courseware);
        }

        // The callback gets the live list, not a copy, so later taps change what it holds.
        onClickChildItem.call(selectedCoursewares);
        // Redrawing the outer list binds each unit again, which pushes data back into the nested
        // adapters and updates their check icons.
        notifyDataSetChanged();
    }
}
