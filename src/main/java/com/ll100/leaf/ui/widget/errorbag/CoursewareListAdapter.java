/*
 * Renders each courseware as a row with its name and its error-bag question count;
 * TextbookListAdapter uses it for the nested list under each textbook.
 */
package com.ll100.leaf.ui.widget.errorbag;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.model.Courseware;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.List;

public class CoursewareListAdapter extends GenericBaseAdapter<Courseware> {

    public CoursewareListAdapter(List<Courseware> courseBeans) {
        super(courseBeans);

        itemViewId = R.layout.errobag_stat_group_item;
    }

    @Override
    public void convertItem(final Context context, View convertView, final Courseware courseware) {
        TextView titleTextView = ButterKnife.findById(convertView, R.id.errobag_stat_group_item_name);
        titleTextView.setText(courseware.getName());

        TextView countTextView = ButterKnife.findById(convertView, R.id.errobag_stat_group_item_count);
        // The count is turned into a string first, because passing a bare int to setText would be
        // read as a string resource id.
        countTextView.setText(String.valueOf(courseware.getErrorbagQuestionsCount()));
    }
}
