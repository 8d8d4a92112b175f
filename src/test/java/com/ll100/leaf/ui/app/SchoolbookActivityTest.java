/*
 * Checks SchoolbookActivity end to end. Once the class list has loaded, the test sets a grade and
 * semester in the picker dialog and waits for the schoolbook list to reload. It then checks that
 * the tapped book is returned as the activity result. collect walks the dialog's view tree to find
 * its number wheels and buttons in depth-first order.
 */
package com.ll100.leaf.ui.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.ll100.leaf.R;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.ui.app.students.ErrorbagContainerFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SchoolbookActivityTest extends OldScreenTestCase {

  @Test
  public void listsTheSchoolbooksOfAGradeAndSemesterAndReturnsTheOneTapped() throws Exception {
    logIn("student");
    // The field is static and outlives a single test, so it is reset before the activity is built.
    ErrorbagContainerFragment.isSelected = false;
    SchoolbookActivity activity = Robolectric.buildActivity(SchoolbookActivity.class).setup().get();
    ListView schoolbooks = activity.findViewById(R.id.activity_schoolbook_listview);
    ListView clazzes = activity.findViewById(R.id.activity_schoolbook_clazz_listview);
    waitFor(() -> clazzes.getAdapter().getCount() == 1);

    activity.findViewById(R.id.activity_schoolbook_grade_button).performClick();
    Dialog picker = ShadowDialog.getLatestDialog();
    List<NumberPicker> wheels = new ArrayList<>();
    List<Button> buttons = new ArrayList<>();
    collect(picker.getWindow().getDecorView(), wheels, buttons);
    // With the first wheel at 0 and the second at 1, the server answers with one book, "英语 一年级下册".
    wheels.get(0).setValue(0);
    wheels.get(1).setValue(1);
    // This is the second Button in depth-first order within the dialog's decor view.
    buttons.get(1).performClick();
    waitFor(() -> schoolbooks.getAdapter().getCount() == 1);

    shadowOf(schoolbooks).performItemClick(0);
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    Schoolbook picked = (Schoolbook) shadowOf(activity).getResultIntent().getSerializableExtra("schoolbook");
    assertEquals("英语 一年级下册", picked.getName());
  }

  /**
   * NumberPicker is tested before ViewGroup, so a picker's own inner buttons are never collected
   * and do not shift the button indexes.
   */
  private static void collect(View view, List<NumberPicker> wheels, List<Button> buttons) {
    if (view instanceof NumberPicker) {
      wheels.add((NumberPicker) view);
    } else if (view instanceof Button) {
      buttons.add((Button) view);
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), wheels, buttons);
      }
    }
  }
}
