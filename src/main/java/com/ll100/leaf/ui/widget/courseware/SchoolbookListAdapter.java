/*
 * Fills list rows with Schoolbook entries, using the schoolbook item layout for each row and
 * setting its title to the book's name.
 */
package com.ll100.leaf.ui.widget.courseware;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.List;

public class SchoolbookListAdapter extends GenericBaseAdapter<Schoolbook> {

    public SchoolbookListAdapter(List<Schoolbook> textbooks) {
        super(textbooks);
        // Sets the inherited itemViewId to the row layout.
        this.itemViewId = R.layout.courseware_schoolbook_list_item;
    }

    @Override
    public void convertItem(Context context, View convertView, Schoolbook textbook) {
        // Looks up the title view inside the row on every call rather than caching it.
        TextView titleTextView = (TextView) ButterKnife.findById(convertView, R.id.courseware_schoolbook_list_item_title);
        titleTextView.setText(textbook.getName());
    }
}
