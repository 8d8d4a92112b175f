/*
 * Passes every constructor argument unchanged to DatePickerDialog, where monthOfYear is
 * zero-based.
 */
package app.ui

import android.app.DatePickerDialog
import android.content.Context

/**
 * onStop 置空，不执行父类的默认处理
 */
class SilentDatePickerDialog(
  context: Context, listener: DatePickerDialog.OnDateSetListener?,
  year: Int, monthOfYear: Int, dayOfMonth: Int
) : DatePickerDialog(context, listener, year, monthOfYear, dayOfMonth) {
  public override fun onStop() {
  }
}
