/*
 * Shows a list of Clazz records as rows of the teacher_clazz_item layout. The list and layout id
 * go to the base adapter, and convertItem fills each row's head with the schoolbook name and its
 * subhead with the class's full name.
 */
package com.ll100.leaf.ui.widget.teacher;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.List;

public class ClazzListAdapter extends GenericBaseAdapter<Clazz> {

    public ClazzListAdapter(List<Clazz> categoryEntityList) {
        super(categoryEntityList);
        this.itemViewId = R.layout.teacher_clazz_item;
    }

    @Override
    public void convertItem(Context context, View convertView, Clazz item) {
        TextView headTextView = ButterKnife.findById(convertView, R.id.teacher_clazz_item_head);
        // getSchoolbook() must not return null here, or binding the row throws a
        // NullPointerException.
        headTextView.setText(item.getSchoolbook().getName());

        TextView subheadTextView = ButterKnife.findById(convertView, R.id.teacher_clazz_item_subhead);
        subheadTextView.setText(item.getFullname());
    }
}
