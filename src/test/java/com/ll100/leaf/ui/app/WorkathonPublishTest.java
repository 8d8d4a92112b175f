/*
 * Drives a teacher publishing homework: from the homework tab to a class's preview, through the
 * courseware picker and the student list, and then submitting. preview sets the shared home field,
 * which the first test reads after publishing to find the new homework row. tab finds a picker
 * tab's list by the name in its fragment arguments. pick hands the picker's result to the preview
 * with receiveResult, passing the picker's own Intent, result code and data.
 */
package com.ll100.leaf.ui.app;

import static com.ll100.leaf.ui.app.TeacherClazzTest.open;
import static com.ll100.leaf.ui.app.TeacherClazzTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ll100.leaf.R;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.Workathon;
import com.ll100.leaf.ui.app.teachers.TeacherMainActivity;
import com.ll100.leaf.ui.app.teachers.WorkathonPreviewActivity;
import com.ll100.leaf.ui.app.teachers.WorkathonPublishClazzSelectActivity;
import com.ll100.leaf.ui.app.teachers.WorkathonPublishCoursewareListFragment;
import com.ll100.leaf.ui.app.teachers.WorkathonPublishSelectActivity;
import com.ll100.leaf.ui.app.teachers.WorkathonPublishStudentListActivity;
import com.ll100.leaf.ui.widget.CustomSwitch;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WorkathonPublishTest extends OldScreenTestCase {
  /**
   * Set by preview and read after publishing, when the homework list is expected to grow from 6 to
   * 7 rows.
   */
  private TeacherMainActivity home;

  /** From the homework tab's publish button to the preview of the class at the position given. */
  private WorkathonPreviewActivity preview(int clazz) throws Exception {
    logIn("teacher");
    home = TeacherMainActivityTest.home();
    // Waits for the unfinished list's 6 rows before pressing publish.
    waitFor(() -> TeacherMainActivityTest.rows(home) == 6);
    home.findViewById(R.id.teacher_homework_publish_tv).performClick();
    WorkathonPublishClazzSelectActivity clazzes = open(WorkathonPublishClazzSelectActivity.class, home);
    ListView list = clazzes.findViewById(R.id.swipe_target);
    waitFor(() -> list.getAdapter().getCount() == 2);
    shadowOf(list).performItemClick(clazz);
    WorkathonPreviewActivity preview = open(WorkathonPreviewActivity.class, clazzes);
    // Advances the main looper by 500 ms so delayed work posted by the preview runs before the
    // test reads it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    return preview;
  }

  /** The coursewares of the picker's tab of the unit module or textbook named, once loaded. */
  private static ListView tab(WorkathonPublishSelectActivity picker, String name) throws Exception {
    // Measuring the pager makes it create its tab fragments, which the search below needs.
    picker.findViewById(R.id.teacher_workathon_viewpager).measure(0, 0);
    ListView[] list = new ListView[1];
    // A fragment matches when its textbook and unitModule arguments, joined as strings, contain
    // "name=" plus the name plus a comma; the comma keeps "Module 1" from matching "name=Module
    // 10,". The wait also needs the list's adapter to be set.
    waitFor(() -> {
      for (Fragment fragment : picker.getFragmentManager().getFragments()) {
        if (fragment instanceof WorkathonPublishCoursewareListFragment && fragment.getView() != null
            && (fragment.getArguments().get("textbook") + " " + fragment.getArguments().get("unitModule")).contains("name=" + name + ",")) {
          list[0] = fragment.getView().findViewById(R.id.swipe_target);
        }
      }
      return list[0] != null && list[0].getAdapter() != null;
    });
    return list[0];
  }

  /** The coursewares of a unit in the unit-module tab. */
  private static ListView unit(ListView units, int position) {
    // Each unit row of the unit-module tab holds a nested list of coursewares; the row is drawn
    // fresh from the adapter.
    return units.getAdapter().getView(position, null, units).findViewById(R.id.teacher_publish_select_unit_group_list);
  }

  /** Picks a courseware of a unit of Module 1, then the one at textbookRow of the 练习册, and returns them to the preview. */
  private static void pick(WorkathonPreviewActivity preview, WorkathonPublishSelectActivity picker, int unitRow, int textbookRow) throws Exception {
    shadowOf(unit(tab(picker, "Module 1"), unitRow)).performItemClick(0);
    ((CustomSwitch) picker.findViewById(R.id.teacher_workathon_selection_switch)).setChecked(true);
    shadowOf(tab(picker, "练习册")).performItemClick(textbookRow);
    picker.findViewById(R.id.toolbar_menu).performClick();
    // The picker's own Intent, result code and result data are passed to the preview as if the
    // picker had returned them.
    shadowOf(preview).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
  }

  @Test
  public void publishesTheCoursewaresToTheStudentsPickedAndTheListShowsIt() throws Exception {
    WorkathonPreviewActivity preview = preview(1);
    TextView number = preview.findViewById(R.id.teacher_workathon_preview_student_item_number);
    // Class 1 starts with 2 students selected.
    waitFor(() -> "2".equals(number.getText().toString()));
    pick(preview, open(WorkathonPublishSelectActivity.class, preview), 1, 1);
    ListView picked = preview.findViewById(R.id.teacher_workathon_preview_list);
    assertEquals("(练习册)Unit 2 测试卷", text(picked, 0, R.id.teacher_publsih_courseware_item));
    assertEquals("(练习册)Unit 3 阅读", text(picked, 1, R.id.teacher_publsih_courseware_item));

    preview.findViewById(R.id.teacher_workathon_preview_student_item).performClick();
    WorkathonPublishStudentListActivity students = open(WorkathonPublishStudentListActivity.class, preview);
    ListView roster = students.findViewById(R.id.studentship_list);
    // After clicking roster row 1 and the toolbar menu, the preview's count drops from 2 to 1.
    roster.getAdapter().getView(1, null, roster).performClick();
    students.findViewById(R.id.toolbar_menu).performClick();
    shadowOf(preview).receiveResult(students.getIntent(), shadowOf(students).getResultCode(), shadowOf(students).getResultIntent());
    assertEquals("1", number.getText().toString());

    ((TextView) preview.findViewById(R.id.teacher_workathon_preview_remark)).setText("周末完成");
    preview.findViewById(R.id.toolbar_menu).performClick();
    waitFor(preview::isFinishing);
    // The unfinished list on the home grows from 6 to 7 rows, and row 0 is taken as the new
    // homework.
    waitFor(() -> TeacherMainActivityTest.rows(home) == 7);
    Workathon published = (Workathon) TeacherMainActivityTest.visibleList(home).getAdapter().getItem(0);
    assertEquals("一年级2班", published.getClazz().getFullname());
    assertEquals("周末完成", published.getRemark());
    assertEquals(2, published.getHomeworks().size());
    // The server stores only student 22 for the homework; student4 then has 2 unfinished homeworks
    // and student5 none.
    assertEquals("[22]", server.find("workathons", Integer.parseInt(published.getRowId())).get("student_ids").toString());
    logIn("student4");
    assertEquals(2, ((Student) application().session.user).getUnfinishedHomeworksCount());
    logIn("student5");
    assertEquals(0, ((Student) application().session.user).getUnfinishedHomeworksCount());
  }

  @Test
  public void aCoursewareUnpickedAfterTheSwitchIsNotHandedBack() throws Exception {
    // Unlike pick(), this clicks row 0 of 练习册, and after the toolbar menu the picker must still be
    // open.
    WorkathonPublishSelectActivity picker = open(WorkathonPublishSelectActivity.class, preview(1));
    shadowOf(unit(tab(picker, "Module 1"), 1)).performItemClick(0);
    ((CustomSwitch) picker.findViewById(R.id.teacher_workathon_selection_switch)).setChecked(true);
    shadowOf(tab(picker, "练习册")).performItemClick(0);
    picker.findViewById(R.id.toolbar_menu).performClick();
    assertFalse(picker.isFinishing());
  }

  @Test
  public void publishedCoursewaresAreMarkedAndARefusedPublishShowsTheServersMessage() throws Exception {
    WorkathonPreviewActivity preview = preview(0);
    WorkathonPublishSelectActivity picker = open(WorkathonPublishSelectActivity.class, preview);
    ListView units = tab(picker, "Module 1");
    ListView published = unit(units, 0);
    ListView unpublished = unit(units, 1);
    // The status marker shows on the first unit's courseware and stays hidden on the second
    // unit's.
    assertEquals(View.VISIBLE, published.getAdapter().getView(0, null, published).findViewById(R.id.teacher_publish_select_courseware_item_status).getVisibility());
    assertEquals(View.GONE, unpublished.getAdapter().getView(0, null, unpublished).findViewById(R.id.teacher_publish_select_courseware_item_status).getVisibility());
    pick(preview, picker, 0, 0);

    ((TextView) preview.findViewById(R.id.teacher_workathon_preview_remark)).setText("很长".repeat(101));
    preview.findViewById(R.id.toolbar_menu).performClick();
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    assertEquals("备注不能超过200个字", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    // The refusal leaves the preview open.
    assertFalse(preview.isFinishing());
  }
}
