/*
 * Shows the courseware to pick from, each row with a title, a label that is visible only for
 * already published courseware, and a checked or unchecked icon. The selected and published lists
 * are only read here. Membership is tested with contains, so it relies on Courseware equality, and
 * other code must change the selection and then redraw the list.
 */
package com.ll100.leaf.ui.widget.teacher;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.model.Courseware;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.List;

public class PublishSelectCoursewareListAdapter extends GenericBaseAdapter<Courseware> {
    /**
     * Held by reference, so changes the owner makes to this list show up the next time rows are
     * bound.
     */
    private List<Courseware> selectedCoursewares;
    /**
     * Courseware in this list gets the status label; it is never changed here.
     */
    List<Courseware> publishedCoursewares;

    public PublishSelectCoursewareListAdapter(List<Courseware> coursewares, List<Courseware> selectedCoursewares, List<Courseware> publishedCoursewares) {
        super(coursewares);
        this.selectedCoursewares = selectedCoursewares;
        this.publishedCoursewares = publishedCoursewares;
        this.itemViewId = R.layout.teacher_publish_select_courseware_item;
    }

    @Override
    public void convertItem(Context context, View convertView, Courseware item) {
        TextView title = ButterKnife.findById(convertView, R.id.teacher_publish_select_courseware_item_title);
        title.setText("("+item.getTextbookName()+")" + item.getName());

        TextView status = ButterKnife.findById(convertView, R.id.teacher_publish_select_courseware_item_status);
        // GONE also frees the label's space, so rows without the label are shorter.
        if (publishedCoursewares.contains(item)) {
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }

        ImageView checked = ButterKnife.findById(convertView, R.id.teacher_publish_select_courseware_item_checked);
        // Each branch sets the icon explicitly, so a row's look depends only on the current item,
        // whatever the view showed before.
        if (selectedCoursewares.contains(item)) {
            checked.setImageResource(R.drawable.select_check);
        } else {
            checked.setImageResource(R.drawable.select_uncheck);
        }
    }
}
