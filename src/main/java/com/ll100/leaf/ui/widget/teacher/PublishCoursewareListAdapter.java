/*
 * Shows a list of Courseware records in the teacher_publsih_courseware_item layout, one title per
 * row that names the textbook in brackets before the courseware's own name.
 */
package com.ll100.leaf.ui.widget.teacher;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.model.Courseware;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.List;

public class PublishCoursewareListAdapter extends GenericBaseAdapter<Courseware> {

    public PublishCoursewareListAdapter(List<Courseware> selectedCoursewares) {
        super(selectedCoursewares);
        this.itemViewId = R.layout.teacher_publsih_courseware_item;
    }

    @Override
    public void convertItem(Context context, View convertView, Courseware item) {
        TextView title = ButterKnife.findById(convertView, R.id.teacher_publsih_courseware_item);

        // A textbook "Book 3" and a name "Lesson 1" give "(Book 3)Lesson 1"; a null textbook name
        // shows as "(null)" through string concatenation.
        title.setText("("+item.getTextbookName()+")" + item.getName());
    }
}
