/*
 * Renders each Workathon as a workathon_card with three parts: a header with the class full name,
 * teacher name and publish date, a nested list of its homeworks, and a remark footer. convertItem
 * fills these three parts in order on the same card view. The nested HomeworkListAdapter gets no
 * row callback, so its rows show only the title, type icon and partition. A click on any row calls
 * the single no-argument action passed to the constructor.
 */
package com.ll100.leaf.ui.widget.homework;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.base.Strings;
import com.ll100.leaf.R;
import com.ll100.leaf.model.Homework;
import com.ll100.leaf.model.Workathon;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.functions.Action0;

public class WorkathonListAdapter extends GenericBaseAdapter<Workathon> {

    /**
     * Called with no arguments, so the receiver cannot tell which card or homework was tapped.
     */
    private Action0 onClickChildItem;

    public WorkathonListAdapter(List<Workathon> workathons, Action0 onClickChildItem) {
        super(workathons);
        this.onClickChildItem = onClickChildItem;
        itemViewId = R.layout.workathon_card;
    }

    @Override
    public void convertItem(Context context, View convertView, Workathon workathon) {
        setHeaderView(context, convertView, workathon);
        setContentView(context, convertView, workathon.getHomeworks());
        setFooterView(context, convertView, workathon);
    }

    private void setFooterView(Context context, View convertView, Workathon workathon) {
        TextView remarkTextView = ButterKnife.findById(convertView, R.id.workathon_card_remark);
        LinearLayout footerLayout = ButterKnife.findById(convertView, R.id.workathon_card_remark_linear);
        String remark = workathon.getRemark();
        // A null or empty remark hides the text and removes the top divider, so a card without a
        // remark shows no empty separated footer.
        if (!Strings.isNullOrEmpty(remark)) {
            remarkTextView.setText("备注: " + remark);
            remarkTextView.setVisibility(View.VISIBLE);
            footerLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
        } else {
            footerLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
            remarkTextView.setVisibility(View.GONE);
        }
    }

    private void setHeaderView(Context context, View convertView,  Workathon workathon) {
        TextView teacherNameTextView = ButterKnife.findById(convertView, R.id.workathon_card_title);
        // The class full name and the teacher name are joined with a single space.
        teacherNameTextView.setText(workathon.getClazz().getFullname() + " " + workathon.getTeacherName());
        TextView  publishDateTextView = ButterKnife.findById(convertView, R.id.workathon_card_time);
        Date time =  workathon.getPublishedOn();
        // Shows only the month and day, each as two digits with Chinese markers; the year is
        // dropped.
        publishDateTextView.setText(new SimpleDateFormat("MM月dd日").format(time));
    }

    private void setContentView(Context context, View convertView, List<Homework> homeworks) {
        ExpandableHeightListView listView = ButterKnife.findById(convertView, R.id.workathon_card_list_view);
        // Expanded mode makes the nested list measure to its full height, so every homework shows
        // inside the card instead of scrolling on its own.
        listView.setExpanded(true);
        // Reuse the nested adapter of a recycled card view and only swap its data
        if (listView.getAdapter() == null) {
            HomeworkListAdapter homeworksAdapter = new HomeworkListAdapter(homeworks, null);
            listView.setAdapter(homeworksAdapter);
        }
        else {
            HomeworkListAdapter homeworksAdapter = (HomeworkListAdapter) listView.getAdapter();
            // The cast relies on the adapter having been installed by the branch above on an
            // earlier bind of this view.
            homeworksAdapter.changeDataList(homeworks);
        }

        // The listener is replaced on every bind and ignores the position, so every row triggers
        // the same action.
        listView.setOnItemClickListener((parent, view, position, id)->{
            onClickChildItem.call();
        });
    }
}
