/*
 * Renders each courseware as a selectable row showing its name, its error-bag question count and a
 * check mark that shows whether its id is in the given id list.
 */
package com.ll100.leaf.ui.widget.errorbag;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.model.Courseware;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CoursewareSelectListAdapter extends GenericBaseAdapter<Courseware> {

    /**
     * The adapter keeps the caller's list by reference, not a copy, so ids the caller adds or
     * removes show up the next time rows are bound.
     */
    private ArrayList<Integer> coursewareIds;

    public CoursewareSelectListAdapter(List<Courseware> courseBeans, ArrayList<Integer> coursewareIds) {
        super(courseBeans);

        this.coursewareIds = coursewareIds;
        itemViewId = R.layout.errobag_select_stat_group_item;
    }

    @Override
    public void convertItem(final Context context, View convertView, final Courseware courseware) {
        TextView titleTextView = ButterKnife.findById(convertView, R.id.errobag_select_stat_group_item_name);
        titleTextView.setText(courseware.getName());

        TextView countTextView = ButterKnife.findById(convertView, R.id.errobag_select_stat_group_item_count);
        countTextView.setText(String.valueOf(courseware.getErrorbagQuestionsCount()));

        ImageView statusImageView = ButterKnife.findById(convertView, R.id.errobag_select_stat_group_item_status);
        // Membership is a linear scan of the list. Both branches set an image, so a recycled row
        // never keeps the check state of the courseware it showed before.
        if (coursewareIds.contains(courseware.getId())) {
            statusImageView.setImageResource(R.drawable.select_check);
        } else {
            statusImageView.setImageResource(R.drawable.select_uncheck);
        }
    }
}
