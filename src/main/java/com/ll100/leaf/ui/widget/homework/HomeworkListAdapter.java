/*
 * Binds one Homework to a row of the homework_item layout: the courseware name as the title, an
 * icon chosen by courseware type, and an optional partition label. It then hands the homework, the
 * status image and the title to an optional callback, so the owning screen can set the finished
 * state without this adapter knowing about it.
 */
package com.ll100.leaf.ui.widget.homework;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.ll100.leaf.R;
import com.ll100.leaf.model.Homework;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.List;

import rx.functions.Action3;

public class HomeworkListAdapter extends GenericBaseAdapter<Homework> {

    /**
     * Optional row callback; when it is null, the status image and the title color stay as the
     * layout or an earlier bind left them.
     */
    private Action3<Homework, ImageView, TextView> onConvertItem;

    public HomeworkListAdapter(List<Homework> data, Action3<Homework, ImageView, TextView> onConvertItem) {
        super(data);
        this.onConvertItem = onConvertItem;
        // Inherited field that tells the base adapter which row layout to use for each homework.
        itemViewId = R.layout.homework_item;
    }

    @Override
    public void convertItem(Context context, View convertView, Homework homework) {
        TextView coursewareTitleTextView = ButterKnife.findById(convertView, R.id.homework_item_title);
        coursewareTitleTextView.setText(homework.getCourseware().getName());

        ImageView coursewareStatusImageView = ButterKnife.findById(convertView, R.id.homework_item_status);

        ImageView coursewareIconImageView = ButterKnife.findById(convertView, R.id.homework_item_icon);

        // The courseware type must be non-null because equals is called on it; any type other than
        // the two checked falls back to the hand icon.
        if (homework.getCourseware().getType().equals("repeat_text")) {
            coursewareIconImageView.setImageResource(R.drawable.homework_item_icon_mouth);
        } else if (homework.getCourseware().getType().equals("listen_text")) {
            coursewareIconImageView.setImageResource(R.drawable.homework_item_icon_ear);
        } else {
            coursewareIconImageView.setImageResource(R.drawable.homework_item_icon_hand);
        }

        TextView partitionNameTextView = ButterKnife.findById(convertView, R.id.homework_item_partition);
        String partitionName = homework.getPartitionName();
        // Both branches set visibility, so a reused row never keeps the previous item's partition
        // state; a null or empty name uses GONE, so the label takes no space.
        if (!Strings.isNullOrEmpty(partitionName)) {
            partitionNameTextView.setText(partitionName);
            partitionNameTextView.setVisibility(View.VISIBLE);
        } else {
            partitionNameTextView.setVisibility(View.GONE);
        }

        if (onConvertItem != null) {
            onConvertItem.call(homework, coursewareStatusImageView, coursewareTitleTextView);
        }
    }
}
