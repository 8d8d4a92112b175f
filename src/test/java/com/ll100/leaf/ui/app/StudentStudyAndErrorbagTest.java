/*
 * Drives the student home through Robolectric against the test server, covering the self-study
 * tab, the membership check and the error bag. Each screen is reached by clicking, capturing the
 * started Intent with getNextStartedActivity and building the next activity from it, so each step
 * depends on the one before. The static helpers find fragments that have views, read list rows
 * through their adapters and read web page content. They are paired with waitFor because data
 * arrives asynchronously. measure must run again after content changes so lists and pagers create
 * the child views the helpers look for.
 */
package com.ll100.leaf.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.android.material.tabs.TabLayout;
import com.ll100.leaf.R;
import com.ll100.leaf.client.BaseRequest;
import com.ll100.leaf.client.SchoolbooksRequest;
import com.ll100.leaf.model.Exam;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.ui.app.students.ErrorbagContainerFragment;
import com.ll100.leaf.ui.app.students.ErrorbagExamActivity;
import com.ll100.leaf.ui.app.students.ErrorbagExamResultActivity;
import com.ll100.leaf.ui.app.students.ErrorbagRecordListActivity;
import com.ll100.leaf.ui.app.students.ErrorbagSelectionContainerActivity;
import com.ll100.leaf.ui.app.students.ErrorbagTextbookFragment;
import com.ll100.leaf.ui.app.students.ErrorbagUnitModuleFragment;
import com.ll100.leaf.ui.app.students.ErrorbagUnitModuleSelectFragment;
import com.ll100.leaf.ui.app.students.StudentMainActivity;
import com.ll100.leaf.ui.app.students.StudyUnitTextContainerFragment;
import com.ll100.leaf.ui.app.students.StudyUnitTextHearingActivity;
import com.ll100.leaf.ui.app.students.StudyUnitTextUnitModuleFragment;
import com.ll100.leaf.ui.app.users.MemberExpiredActivity;
import com.ll100.leaf.ui.widget.courseware.AudioControlPanelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StudentStudyAndErrorbagTest extends OldScreenTestCase {

  /**
   * Lays the content view out at an exact 1080 by 1920 so lists, tabs and pagers build their
   * children; tests call it again once data has loaded so newly added views get a layout too.
   */
  private static void measure(Activity activity) {
    View root = activity.findViewById(android.R.id.content);
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
  }

  /**
   * Collects the activity's fragments plus one level of their child fragments, then keeps those of
   * the wanted type that have a view; deeper nesting is not searched, and order follows the
   * fragment managers, so get(0) and get(1) pick by that order.
   */
  private static <T extends Fragment> List<T> fragments(Activity activity, Class<T> type) {
    List<Fragment> shown = new ArrayList<>(activity.getFragmentManager().getFragments());
    for (Fragment fragment : activity.getFragmentManager().getFragments()) {
      shown.addAll(fragment.getChildFragmentManager().getFragments());
    }
    List<T> found = new ArrayList<>();
    for (Fragment fragment : shown) {
      if (type.isInstance(fragment) && fragment.getView() != null) {
        found.add(type.cast(fragment));
      }
    }
    return found;
  }

  /** The index-th row of a fragment's list, with its nested list of items. */
  private static ListView items(Fragment fragment, int row, int listId) {
    // The row is inflated fresh by the adapter with no convert view, so it reflects the adapter's
    // data rather than a row on screen, and clicks go to that fresh copy's nested list.
    ListView list = fragment.getView().findViewById(R.id.swipe_target);
    return list.getAdapter().getView(row, null, list).findViewById(listId);
  }

  private static int rows(Fragment fragment) {
    ListView list = fragment.getView().findViewById(R.id.swipe_target);
    // Returns -1 while no adapter is set, so a waitFor on a row count keeps waiting instead of
    // failing on null.
    return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
  }

  private static String text(Activity activity, int id) {
    return text(activity.getWindow().getDecorView(), id);
  }

  private static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  private static String page(BridgeWebView webView) {
    // A one-element array lets the callback lambda store the result; if the callback has not run
    // or the call throws, the initial value comes back, callers find no match and waitFor tries
    // again.
    String[] html = {""};
    try {
      webView.evaluateJavascript("document.getElementById('content').innerHTML", value -> html[0] = value);
    } catch (IllegalArgumentException notLoadedYet) {
      // the page has not run its scripts yet
    }
    return html[0];
  }

  /** The page of a pager that shows the given text, or null. */
  private static BridgeWebView pageShowing(ViewPager pager, String text) {
    // Only the pager's current children are searched, so a page that is not yet created is found
    // only after the pager is laid out again.
    for (int i = 0; i < pager.getChildCount(); i++) {
      BridgeWebView webView = pager.getChildAt(i).findViewById(R.id.indicator_webview_webview);
      if (webView != null && page(webView).contains(text)) {
        return webView;
      }
    }
    return null;
  }

  private StudentMainActivity home() throws Exception {
    logIn("student");
    StudentMainActivity home = StudentMainActivityTest.home();
    measure(home);
    return home;
  }

  @Test
  public void selfStudyListsTheTextsOfEachUnitModulePlaysOneAndChangesTheSchoolbook() throws Exception {
    StudentMainActivity home = home();
    StudyUnitTextContainerFragment container = fragments(home, StudyUnitTextContainerFragment.class).get(0);
    TabLayout tabs = container.getView().findViewById(R.id.note_tab_layout);
    // The tabs come from server data, so the test waits for both modules before reading the second
    // tab's title.
    waitFor(() -> tabs.getTabCount() == 2);
    assertEquals("Module 2", tabs.getTabAt(1).getText().toString());
    // Laid out again so the pager behind the tabs creates both module fragments with views, which
    // fragments() requires.
    measure(home);
    waitFor(() -> fragments(home, StudyUnitTextUnitModuleFragment.class).size() == 2);
    StudyUnitTextUnitModuleFragment module2 = fragments(home, StudyUnitTextUnitModuleFragment.class).get(1);
    // Row 0 of the second module holds a nested list of texts; clicking its first item starts the
    // hearing screen.
    ListView texts = items(module2, 0, R.id.courseware_unit_group_list);
    texts.performItemClick(null, 0, 0);

    Intent hearing = shadowOf(home).getNextStartedActivity();
    // The audio URL is registered with a 4000 ms duration before the activity is built, so the
    // shadow media player can prepare it when the screen loads.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/v1/audios/unit3.mp3"), new ShadowMediaPlayer.MediaInfo(4000, 0));
    StudyUnitTextHearingActivity activity = Robolectric.buildActivity(StudyUnitTextHearingActivity.class, hearing).setup().get();
    AudioControlPanelView panel = activity.findViewById(R.id.homework_hearing_audio);
    BridgeWebView webView = activity.findViewById(R.id.homework_hearing_webview);
    waitFor(() -> page(webView).contains("I see a dog."));
    assertEquals("Unit 3 Animals", text(activity, R.id.toolbar_title));
    panel.findViewById(R.id.audio_control).performClick();
    assertTrue(panel.mediaPlayer.isPlaying());
    // The page's seek script is called directly; idling the main looper runs the posted work,
    // after which the player is expected at 2000 ms of the 4000.
    webView.evaluateJavascript("seek(1)", null);
    shadowOf(getMainLooper()).idle();
    assertEquals(2000, panel.mediaPlayer.getCurrentPosition());

    // Toolbar home opens the schoolbook picker; its result is supplied by hand with the first
    // schoolbook that a direct SchoolbooksRequest for grade01 and "second" returns.
    container.getView().findViewById(R.id.toolbar_home).performClick();
    Intent picker = shadowOf(home).getNextStartedActivity();
    Schoolbook second = BaseRequest.newRequest(SchoolbooksRequest.class, request -> {
      request.setTokenHolder(application().tokenHolder);
      request.prepare("grade01", "second");
    }).invoke().get(0);
    shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("schoolbook", second));
    // Changing schoolbook rebuilds the tabs, here from two modules to the single module of the new
    // book, and retitles the toolbar.
    waitFor(() -> tabs.getTabCount() == 1);
    assertEquals("Module 1 (下)", tabs.getTabAt(0).getText().toString());
    assertEquals("英语 一年级下册", text(container.getView(), R.id.toolbar_title));
  }

  /** A never-subscribed student is sent to the membership screen and held at the check until the trial. */
  private StudentMainActivity memberHome() throws Exception {
    StudentMainActivity home = home();
    // For this student the membership screen is started right after home; its Intent is kept to
    // open that screen later.
    Intent membership = shadowOf(home).getNextStartedActivity();
    assertEquals(MemberExpiredActivity.class.getName(), membership.getComponent().getClassName());
    ErrorbagUnitModuleFragment units = fragments(home, ErrorbagUnitModuleFragment.class).get(0);
    waitFor(() -> rows(units) == 2);
    // Clicking the second count of the first unit module before the trial shows the expired dialog
    // and starts no screen.
    items(units, 0, R.id.errobag_stat_group_list).performItemClick(null, 1, 0);
    assertEquals("会员已过期, 请续费会员!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    assertNull(shadowOf(home).getNextStartedActivity());

    // Buying on the membership screen finishes it; the tests that start from memberHome then open
    // error bag screens from the same home.
    MemberExpiredActivity activity = Robolectric.buildActivity(MemberExpiredActivity.class, membership).setup().get();
    activity.findViewById(R.id.vip_achieve_expiration_buy).performClick();
    waitFor(activity::isFinishing);
    return home;
  }

  @Test
  public void afterTheTrialCountsPerUnitAndTextbookShowAndTheRecordListPagesThroughTheRecords() throws Exception {
    StudentMainActivity home = memberHome();
    ErrorbagUnitModuleFragment units = fragments(home, ErrorbagUnitModuleFragment.class).get(0);
    measure(home);
    ListView module1 = items(units, 0, R.id.errobag_stat_group_list);
    // Row 0 is Module 1; its two items show 3 and 56 records, and the textbook tab's single row
    // shows 58.
    assertEquals("3", text(module1.getAdapter().getView(0, null, module1), R.id.errobag_stat_group_item_count));
    assertEquals("56", text(module1.getAdapter().getView(1, null, module1), R.id.errobag_stat_group_item_count));
    ErrorbagTextbookFragment textbooks = fragments(home, ErrorbagTextbookFragment.class).get(0);
    waitFor(() -> rows(textbooks) == 1);
    ListView coursewares = items(textbooks, 0, R.id.errobag_stat_group_list);
    assertEquals("58", text(coursewares.getAdapter().getView(0, null, coursewares), R.id.errobag_stat_group_item_count));

    // Opens the record list for the 56-record item; the pager holds one page per record.
    module1.performItemClick(null, 1, 0);
    Intent intent = shadowOf(home).getNextStartedActivity();
    ErrorbagRecordListActivity records = Robolectric.buildActivity(ErrorbagRecordListActivity.class, intent).setup().get();
    measure(records);
    ViewPager pager = records.findViewById(R.id.error_detail_viewpaper);
    assertEquals(56, pager.getAdapter().getCount());
    // Pages show question numbers, not page numbers: page 0 shows question 4 and the last page,
    // index 55, shows question 59, while the counter shows the one-based position 56.
    waitFor(() -> pageShowing(pager, "4. ___") != null);
    pager.setCurrentItem(55, false);
    measure(records);
    waitFor(() -> pageShowing(pager, "59. ___") != null);
    assertEquals("56", text(records, R.id.error_detail_current_num));
  }

  @Test
  public void aRedoExamIsCreatedFromASelectionAnsweredAndSubmittedAndItsResultRemovesTheRightOnesAndFetchesTheNextBatch() throws Exception {
    StudentMainActivity home = memberHome();
    // The container's toolbar menu opens a popup whose first entry starts the selection screen.
    fragments(home, ErrorbagContainerFragment.class).get(0).getView().findViewById(R.id.toolbar_menu).performClick();
    ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    popup.getChildAt(0).performClick();
    Intent intent = shadowOf(home).getNextStartedActivity();
    ErrorbagSelectionContainerActivity selection = Robolectric.buildActivity(ErrorbagSelectionContainerActivity.class, intent).setup().get();
    measure(selection);
    ErrorbagUnitModuleSelectFragment select = fragments(selection, ErrorbagUnitModuleSelectFragment.class).get(0);
    waitFor(() -> rows(select) == 2);
    // Picking the first item of the first unit row and then the toolbar menu creates the redo
    // exam; the exam screen starts only after that, hence the wait with peekNextStartedActivity,
    // which leaves the Intent for the next step.
    items(select, 0, R.id.errobag_select_stat_group_list).performItemClick(null, 0, 0);
    selection.findViewById(R.id.toolbar_menu).performClick();
    waitFor(() -> shadowOf(selection).peekNextStartedActivity() != null);

    ErrorbagExamActivity exam = Robolectric.buildActivity(ErrorbagExamActivity.class, shadowOf(selection).getNextStartedActivity()).setup().get();
    measure(exam);
    ViewPager pager = exam.findViewById(R.id.error_detail_viewpaper);
    // The exam has three questions; the first two are answered through each page's answer script,
    // and the toolbar menu moves between pages.
    assertEquals(3, pager.getAdapter().getCount());
    waitFor(() -> pageShowing(pager, "1. ___") != null);
    pageShowing(pager, "1. ___").evaluateJavascript("answer(1, 1, 'hello')", null);
    exam.findViewById(R.id.toolbar_menu).performClick();
    measure(exam);
    waitFor(() -> pageShowing(pager, "2. ___") != null);
    pageShowing(pager, "2. ___").evaluateJavascript("answer(2, 2, 'bye')", null);
    // Two more menu clicks bring up the confirm dialog whose positive button submits the exam.
    exam.findViewById(R.id.toolbar_menu).performClick();
    exam.findViewById(R.id.toolbar_menu).performClick();
    ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    waitFor(exam::isFinishing);

    ErrorbagExamResultActivity result = Robolectric.buildActivity(ErrorbagExamResultActivity.class, shadowOf(exam).getNextStartedActivity()).setup().get();
    // Spaces are stripped so only the wording is matched: one right and one wrong.
    assertTrue(text(result, R.id.activity_errorbag_redo_result_detail).replace(" ", "").contains("您做对了1题,做错了1题"));
    // The remove button takes out the correctly answered records; its label turns to 已移除 once that
    // is done.
    result.findViewById(R.id.activity_errorbag_redo_result_button).performClick();
    waitFor(() -> "已移除".equals(text(result, R.id.activity_errorbag_redo_result_button)));

    // The toolbar menu finishes the result screen and starts the next batch, carrying schoolbook 1
    // and an exam that begins with question 3 and has 0 records left.
    result.findViewById(R.id.toolbar_menu).performClick();
    waitFor(result::isFinishing);
    Intent next = shadowOf(result).getNextStartedActivity();
    assertEquals(1, ((Schoolbook) next.getSerializableExtra("schoolbook")).getId().intValue());
    Exam nextExam = (Exam) next.getSerializableExtra("exam");
    assertEquals(3, nextExam.getQuiz().getQuestions().get(0).getId().intValue());
    assertEquals(0, nextExam.getRemainRecordsCount().intValue());
  }
}
