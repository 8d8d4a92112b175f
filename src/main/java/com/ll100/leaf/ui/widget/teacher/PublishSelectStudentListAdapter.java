/*
 * Shows students with a marker icon for the selected ones and lets a tap on a row toggle that
 * student in the shared selection list. After each tap the whole list is redrawn. The caller's
 * list is changed in place, so it holds the current selection when read later.
 */
package com.ll100.leaf.ui.widget.teacher;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.List;

public class PublishSelectStudentListAdapter extends GenericBaseAdapter<Student> {

    /**
     * The caller's own list, not a copy; clicks add and remove entries in it.
     */
    List<Student> selectedStudents;

    public PublishSelectStudentListAdapter(List<Student> students, List<Student> selectedStudents) {
        super(students);
        this.itemViewId = R.layout.teacher_select_student_item;
        this.selectedStudents = selectedStudents;
    }

    @Override
    public void convertItem(Context context, View convertView, Student item) {
        TextView title = ButterKnife.findById(convertView, R.id.teacher_publsih_courseware_item);
        title.setText(item.getName());

        ImageView imageView = ButterKnife.findById(convertView, R.id.teacher_select_student_item_icon);
        if (selectedStudents.contains(item)) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so row text does not shift when
            // the selection changes.
            imageView.setVisibility(View.INVISIBLE);
        }

        // The listener is set again on every bind and captures the current item. Toggling uses
        // contains and remove(Object), which removes the first equal entry, and
        // notifyDataSetChanged then redraws the icons.
        convertView.setOnClickListener((view) -> {
            if (selectedStudents.contains(item)) {
                selectedStudents.remove(item);
            } else {
                selectedStudents.add(item);
            }
            notifyDataSetChanged();
        });
    }
}
