/*
 * Renders each Workathoner as a workathon_card, using the Workathon it holds for the header and
 * footer in the same way as WorkathonListAdapter. The nested homework list is where it differs.
 * Each row is styled by whether the workathoner has a finished HomeworkPaper for that homework: a
 * grey title with the finished icon, or a black title with the unfinished icon. A row click
 * reports both the workathoner and the tapped homework. The styling flows from
 * HomeworkListAdapter's row callback into onConvertHomeworkItem and then isFinished.
 */
package com.ll100.leaf.ui.widget.homework;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.common.base.Strings;
import com.ll100.leaf.R;
import com.ll100.leaf.model.Homework;
import com.ll100.leaf.model.HomeworkPaper;
import com.ll100.leaf.model.Workathon;
import com.ll100.leaf.model.Workathoner;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.functions.Action2;

public class WorkathonerListAdapter extends GenericBaseAdapter<Workathoner> {

    /**
     * Receives the card's workathoner and the homework at the clicked row.
     */
    private Action2<Workathoner, Homework> onClickChildItem;

    public WorkathonerListAdapter(List<Workathoner> workathonerList, Action2<Workathoner, Homework> onClickChildItem) {
        super(workathonerList);
        this.onClickChildItem = onClickChildItem;
        itemViewId = R.layout.workathon_card;
    }

    @Override
    public void convertItem(Context context, View convertView, Workathoner workathoner) {
        // The header and footer only need the wrapped Workathon, but the content step needs the
        // whole workathoner to look up its papers.
        Workathon workathon = workathoner.getWorkathon();
        setHeaderView(context, convertView, workathon);
        setContentView(context, convertView, workathoner);
        setFooterView(context, convertView, workathon);
    }

    private void setFooterView(Context context, View convertView, Workathon workathon) {
        TextView remarkTextView = ButterKnife.findById(convertView, R.id.workathon_card_remark);
        LinearLayout footerLayout = ButterKnife.findById(convertView, R.id.workathon_card_remark_linear);
        String remark = workathon.getRemark();
        // A missing remark hides the text and its divider, as in the other card adapter.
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
        teacherNameTextView.setText(workathon.getClazz().getFullname() + " " + workathon.getTeacherName());
        TextView  publishDateTextView = ButterKnife.findById(convertView, R.id.workathon_card_time);
        Date time =  workathon.getPublishedOn();
        // Two-digit month and day with Chinese markers; no year.
        publishDateTextView.setText(new SimpleDateFormat("MM月dd日").format(time));
    }

    private void setContentView(Context context, View convertView, Workathoner workathoner) {
        ExpandableHeightListView listView = ButterKnife.findById(convertView, R.id.workathon_card_list_view);
        listView.setExpanded(true);
        List<Homework> homeworks = workathoner.getWorkathon().getHomeworks();

        // A new nested adapter is built on every bind because its callback captures this card's
        // workathoner and context. Reusing an adapter from a recycled card would style rows
        // against the previous item's papers.
        HomeworkListAdapter homeworksAdapter = new HomeworkListAdapter(homeworks, (homework, statusImageView, titleTextView) -> {
            onConvertHomeworkItem(workathoner, homework, context, titleTextView, statusImageView);
        });

        listView.setAdapter(homeworksAdapter);

        listView.setOnItemClickListener((parent, view, position, id)->{
            // Uses the adapter created in this bind, so the position indexes the same homework
            // list that was drawn.
            Homework homework = homeworksAdapter.getItem(position);
            onClickChildItem.call(workathoner, homework);
        });
    }

    private void onConvertHomeworkItem(Workathoner workathoner, Homework homework, Context context, TextView title, ImageView statusImageView) {
        // Both branches set the color and the icon, so a reused row never keeps styling from
        // another homework.
        if (isFinished(homework, workathoner)) {
            title.setTextColor(ContextCompat.getColor(context, R.color.student_tab_gray));
            statusImageView.setImageResource(R.drawable.hw_status_finished);
        } else {
            title.setTextColor(ContextCompat.getColor(context, R.color.black));
            statusImageView.setImageResource(R.drawable.hw_status_unfinished);
        }
    }

    // A homework counts as finished only if the student has a finished paper for it
    protected boolean isFinished(Homework homework, Workathoner workathoner) {
        // For example, if findHomeworkPaper(7) returns null for homework id 7, that homework
        // counts as unfinished; a paper that exists but reports isFinished false is also
        // unfinished.
        int homeworkId = homework.getId();
        HomeworkPaper homeworkPaper = workathoner.findHomeworkPaper(homeworkId);
        return homeworkPaper != null && homeworkPaper.isFinished();
    }
}
