/*
 * Renders each question as a numbered circle whose colours show how it was answered, using the
 * answer inputs the caller grouped by question id. The status is worked out on each bind. No entry
 * for the question means empty, and an entry defaults to pending. Any correct input makes it
 * correct, and any wrong input then overrides that.
 */
package com.ll100.leaf.ui.widget.errorbag;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.ll100.leaf.R;
import com.ll100.leaf.model.AnswerInput;
import com.ll100.leaf.model.Question;
import com.ll100.leaf.ui.widget.GenericBaseAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RedoPreviewGridAdapter extends GenericBaseAdapter<Question> {

    /**
     * Maps a question id to the answer inputs recorded for it; it is held by reference, so later
     * changes appear on the next bind.
     */
    private HashMap<Integer, List<AnswerInput>> questionAnswerInputs;

    public RedoPreviewGridAdapter(List<Question> questions, HashMap<Integer, List<AnswerInput>> questionAnswerInputs) {
        super(questions);

        this.questionAnswerInputs = questionAnswerInputs;
        itemViewId = R.layout.errorbag_redo_grid_item;
    }

    @Override
    public void convertItem(Context context, View convertView, final Question question) {
        TextView circleTextView = ButterKnife.findById(convertView, R.id.errorbag_redo_grid_item_number);
        // The number is the 1-based position found by searching dataList, so a question listed
        // twice shows the number of its first occurrence.
        circleTextView.setText(String.valueOf(dataList.indexOf(question) + 1));

        String status = "pending";
        List<AnswerInput> answerInputs = questionAnswerInputs.get(question.getId());
        // An empty list stored for the question counts as pending, not empty; only a missing key
        // gives empty.
        if (answerInputs == null) {
            answerInputs = new LinkedList<>();
            status = "empty";
        }

        boolean containsCorrect = Iterables.any(answerInputs, new Predicate<AnswerInput>() {
            @Override
            public boolean apply(AnswerInput input) {
                return Objects.equal(input.getStatus(), "correct");
            }
        });
        if(containsCorrect) {
            status = "correct";
        }

        // Checked after correct so that wrong wins: inputs [correct, wrong] end as wrong, and
        // inputs with neither status leave the status at pending.
        boolean containsWrong = Iterables.any(answerInputs, new Predicate<AnswerInput>() {
            @Override
            public boolean apply(AnswerInput input) {
                return Objects.equal(input.getStatus(), "wrong");
            }
                });
        if (containsWrong) {
            status = "wrong";
        }

        // status holds exactly one of the four values here, so only one branch runs. Each branch
        // sets both text colour and background, so a recycled circle is fully reset.
        if (Objects.equal(status, "empty")) {
            circleTextView.setTextColor(ContextCompat.getColor(context, R.color.circle_normal_gray));
            circleTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_normal_interaction));
        }
        if (Objects.equal(status, "pending")) {
            circleTextView.setTextColor(ContextCompat.getColor(context, R.color.circle_checked_gray));
            circleTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_checked_interaction));
        }
        if (Objects.equal(status, "correct")) {
            circleTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
            circleTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_green));
        }
        if (Objects.equal(status, "wrong")) {
            circleTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
            circleTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_red));
        }
    }
}
