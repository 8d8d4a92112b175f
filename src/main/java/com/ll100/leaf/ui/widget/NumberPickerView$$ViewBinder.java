/*
 * Connects NumberPickerView's minus, plus and value TextView fields to their views by id, and
 * clears those fields on unbind. findRequiredView fails with the given field description if an id
 * is not found, and castView converts the found view to the field's type.
 */
package com.ll100.leaf.ui.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;

public class NumberPickerView$$ViewBinder<T extends NumberPickerView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.numberpicker_view_minus, "field 'minusButton'");
    target.minusButton = finder.castView(view, R.id.numberpicker_view_minus, "field 'minusButton'");
    view = finder.findRequiredView(source, R.id.numberpicker_view_plus, "field 'plusButton'");
    target.plusButton = finder.castView(view, R.id.numberpicker_view_plus, "field 'plusButton'");
    view = finder.findRequiredView(source, R.id.numberpicker_view_value, "field 'valueTextView'");
    target.valueTextView = finder.castView(view, R.id.numberpicker_view_value, "field 'valueTextView'");
  }

  /**
   * Dropping these references keeps the target from holding on to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.minusButton = null;
    target.plusButton = null;
    target.valueTextView = null;
  }
}
