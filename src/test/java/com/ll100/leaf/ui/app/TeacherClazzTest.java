/*
 * Checks the teacher's classes tab, from the class list to a class's detail and on to its student
 * roster. It moves between screens with open(), which parcels each started Intent as happens
 * between two real activities. The text and open helpers are static and are reused by the
 * publishing tests.
 */
package com.ll100.leaf.ui.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.teachers.ClazzContainerFragment;
import com.ll100.leaf.ui.app.teachers.ClazzDetailActivity;
import com.ll100.leaf.ui.app.teachers.ClazzStudentshipListActivity;
import com.ll100.leaf.ui.app.teachers.TeacherMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeacherClazzTest extends OldScreenTestCase {

  /** The text of view id in row position of the list, as its adapter draws it. */
  static String text(ListView list, int position, int id) {
    // The row is drawn fresh by the adapter with no convert view, so this reads the adapter's data
    // even for a row that is not on screen.
    return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
  }

  /** Starts the screen that from started, with its intent parceled as between two activities. */
  static <T extends Activity> T open(Class<T> screen, Activity from) {
    // Fails at once if the screen started is not the one expected, so a wrong navigation shows up
    // here rather than on a later step.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    // Writing the Intent to a Parcel and reading it back sends its extras through parceling, so an
    // extra that cannot be parceled breaks the test; setDataPosition(0) rewinds the parcel so
    // reading starts at the beginning.
    Parcel parcel = Parcel.obtain();
    intent.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    return Robolectric.buildActivity(screen, Intent.CREATOR.createFromParcel(parcel)).setup().get();
  }

  @Test
  public void classesTabListsTheClassesThenATeachersAndItsStudents() throws Exception {
    logIn("teacher");
    TeacherMainActivity home = TeacherMainActivityTest.home();
    // The last ClazzContainerFragment found supplies the list, which is copied to clazzList
    // because the lambda needs an effectively final variable.
    ListView clazzes = null;
    for (Fragment fragment : home.getFragmentManager().getFragments()) {
      if (fragment instanceof ClazzContainerFragment) {
        clazzes = fragment.getView().findViewById(R.id.swipe_target);
      }
    }
    ListView clazzList = clazzes;
    waitFor(() -> clazzList.getAdapter().getCount() == 2);
    assertEquals("一年级2班", text(clazzList, 1, R.id.teacher_publish_clazz_item_title));

    // Position 1 is the second class, the one titled 一年级2班 above.
    shadowOf(clazzList).performItemClick(1);
    ClazzDetailActivity detail = open(ClazzDetailActivity.class, home);
    assertEquals("实验小学", ((TextView) detail.findViewById(R.id.teacher_clazz_detail_school)).getText().toString());
    ListView teachers = detail.findViewById(R.id.teacher_clazz_detail_clazz_teacher_list);
    waitFor(() -> teachers.getAdapter() != null);
    assertEquals(2, teachers.getAdapter().getCount());
    assertEquals("李老师", text(teachers, 1, R.id.generic_user_list_item_title));

    detail.findViewById(R.id.teacher_clazz_detail_clazz_item_students).performClick();
    ClazzStudentshipListActivity roster = open(ClazzStudentshipListActivity.class, detail);
    ListView students = roster.findViewById(R.id.studentship_list);
    waitFor(() -> students.getAdapter() != null);
    assertEquals(2, students.getAdapter().getCount());
    assertEquals("小刚", text(students, 1, R.id.generic_user_list_item_title));
  }
}
