/*
 * A minus/plus stepper that keeps a count starting at 1, shows it in a text view and passes each
 * new value to an optional Action1 callback. The layout is inflated into this view and its fields
 * are bound before the click listeners are attached, and value() returns the number as the
 * displayed text.
 */
package com.ll100.leaf.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ll100.leaf.R;

import rx.functions.Action1;

public class NumberPickerView extends LinearLayout implements View.OnClickListener {

    @Bind(R.id.numberpicker_view_minus) TextView minusButton;
    @Bind(R.id.numberpicker_view_plus) TextView plusButton;
    @Bind(R.id.numberpicker_view_value) TextView valueTextView;
    private Action1<Integer> callback;
    /**
     * The count is not displayed until the first click; before then, the text comes from the
     * layout.
     */
    private int currentValue = 1;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.numberpicker_view, this);
        ButterKnife.bind(this);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
    }

    public void setCallback(Action1<Integer> callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.numberpicker_view_minus) {
            currentValue -= 1;
            // Keeps the count at 1 or more: minus at 1 gives 0, which is reset to 1, so the text
            // and callback still receive 1.
            if (currentValue == 0) {
                currentValue = 1;
            }
        }
        if (v.getId() == R.id.numberpicker_view_plus) {
            currentValue += 1;
        }
        valueTextView.setText(String.valueOf(currentValue));
        if (callback != null) {
            callback.call(currentValue);
        }
    }

    /**
     * Returns the displayed text rather than the count, so callers must parse it to get a number.
     */
    public String value() {
        return valueTextView.getText().toString();
    }
}
