/*
 * Shows a list of Clazz records as single-line rows of the teacher_publish_clazz_item layout, each
 * titled with the class's full name, by handing the list and layout id to the base adapter.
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

public class PublishClazzListAdapter extends GenericBaseAdapter<Clazz> {

    public PublishClazzListAdapter(List<Clazz> clazzs) {
        super(clazzs);
        this.itemViewId = R.layout.teacher_publish_clazz_item;
    }

    @Override
    public void convertItem(Context context, View convertView, Clazz item) {
        TextView titleTextView = ButterKnife.findById(convertView, R.id.teacher_publish_clazz_item_title);
        titleTextView.setText(item.getFullname());
    }
}
