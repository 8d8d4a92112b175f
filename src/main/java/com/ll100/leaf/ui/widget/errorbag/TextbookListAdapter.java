/*
 * Renders each textbook as a titled row containing a fully expanded nested list of its
 * coursewares, drawn by CoursewareListAdapter. Each bind creates the nested adapter for a fresh
 * row, or swaps the coursewares into the one a recycled row already holds. It then re-registers a
 * click listener that passes the tapped courseware to the callback given at construction.
 */
package com.ll100.leaf.ui.widget.errorbag;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.ll100.leaf.R;
import com.ll100.leaf.model.Courseware;
import com.ll100.leaf.model.Textbook;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.List;

import rx.functions.Action1;

public class TextbookListAdapter extends GenericBaseAdapter<Textbook> {

    private Action1<Courseware> onClickChildItem;

    public TextbookListAdapter(List<Textbook> courseBeans, Action1<Courseware> onClickChildItem) {
        super(courseBeans);

        this.onClickChildItem = onClickChildItem;

        itemViewId = R.layout.errobag_stat_group;
    }

    @Override
    public void convertItem(final Context context, View convertView, final Textbook textbook) {
        TextView titleTextView = ButterKnife.findById(convertView, R.id.errobag_stat_group_title);
        titleTextView.setText(textbook.getName());

        ExpandableHeightListView listView = ButterKnife.findById(convertView, R.id.errobag_stat_group_list);
        // Expanded so the nested list measures all its rows instead of scrolling inside the outer
        // row.
        listView.setExpanded(true);

        if (listView.getAdapter() == null) {
            CoursewareListAdapter errorbagTextbookListAdapter = new CoursewareListAdapter(textbook.getCoursewares());
            listView.setAdapter(errorbagTextbookListAdapter);
        } else {
            CoursewareListAdapter errorbagTextbookListAdapter = (CoursewareListAdapter) listView.getAdapter();
            errorbagTextbookListAdapter.changeDataList(textbook.getCoursewares());
        }

        // Replaced on every bind; the courseware is read from the nested adapter at tap time, so
        // it matches whatever data that adapter holds then.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                CoursewareListAdapter errorbagTextbookListAdapter = (CoursewareListAdapter) parent.getAdapter();
                onClickChildItem.call(errorbagTextbookListAdapter.getItem(position));
            }
        });
    }
}
