// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo:pickerview, not served): a dialog
// with one wheel per option column (android.widget.NumberPicker) and the submit and cancel buttons.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView {
  private final Dialog dialog;
  private final NumberPicker options1Picker;
  private final NumberPicker options2Picker;
  private Button btnSubmit;
  private Button btnCancel;
  private ArrayList<ArrayList<String>> options2Items;
  private boolean linkage;
  private OnOptionsSelectListener optionsSelectListener;

  public OptionsPickerView(Context context) {
    dialog = new Dialog(context);
    options1Picker = new NumberPicker(context);
    options2Picker = new NumberPicker(context);
    btnCancel = new Button(context);
    btnCancel.setText("取消");
    btnCancel.setOnClickListener(v -> dialog.dismiss());
    btnSubmit = new Button(context);
    btnSubmit.setText("确定");
    btnSubmit.setOnClickListener(v -> {
      if (optionsSelectListener != null) {
        // The third option is always 0, since this stub has only two wheels where the library has
        // up to three.
        optionsSelectListener.onOptionsSelect(options1Picker.getValue(), options2Picker.getValue(), 0);
      }
      dialog.dismiss();
    });
    options1Picker.setOnValueChangedListener((picker, oldValue, newValue) -> {
      if (linkage) {
        fillColumn(options2Picker, options2Items.get(newValue));
      }
    });
    LinearLayout wheels = new LinearLayout(context);
    wheels.addView(options1Picker);
    wheels.addView(options2Picker);
    LinearLayout buttons = new LinearLayout(context);
    buttons.addView(btnCancel);
    buttons.addView(btnSubmit);
    LinearLayout content = new LinearLayout(context);
    content.setOrientation(LinearLayout.VERTICAL);
    content.addView(buttons);
    content.addView(wheels);
    dialog.setContentView(content);
  }

  public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean linkage) {
    this.options2Items = options2Items;
    this.linkage = linkage;
    fillColumn(options1Picker, options1Items);
    fillColumn(options2Picker, options2Items.get(0));
  }

  private static void fillColumn(NumberPicker picker, ArrayList<String> items) {
    picker.setDisplayedValues(null);
    picker.setMinValue(0);
    picker.setMaxValue(items.size() - 1);
    picker.setDisplayedValues(items.toArray(new String[0]));
  }

  public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
    options1Picker.setWrapSelectorWheel(cyclic1);
    // cyclic3 is ignored, as there is no third wheel.
    options2Picker.setWrapSelectorWheel(cyclic2);
  }

  public void setCancelable(boolean cancelable) {
    dialog.setCancelable(cancelable);
  }

  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    dialog.setOnDismissListener(listener);
  }

  public void setSelectOptions(int option1, int option2) {
    options1Picker.setValue(option1);
    options2Picker.setValue(option2);
  }

  public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
    optionsSelectListener = listener;
  }

  public void show() {
    dialog.show();
  }

  public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int option2, int options3);
  }
}
