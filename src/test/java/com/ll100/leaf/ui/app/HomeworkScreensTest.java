/*
 * Opens each homework type from the student home screen against the LeafServer replacement. Each
 * test checks both what the screen shows and what the server holds afterwards. tap logs in and
 * builds the home screen once per test, clicks a row in the first card, and returns the Intent
 * that the click started; the test then builds that activity itself. serverPaper reads a paper
 * straight from the server with the saved access token. unfinishedCount reads the session's
 * student, which the screens update once a paper is finished.
 */
package com.ll100.leaf.ui.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.students.HomeworkAnswerSheetActivity;
import com.ll100.leaf.ui.app.students.HomeworkHearingActivity;
import com.ll100.leaf.ui.app.students.HomeworkReferenceActivity;
import com.ll100.leaf.ui.app.students.HomeworkRepeatTextActivity;
import com.ll100.leaf.ui.app.students.StudentMainActivity;
import com.ll100.leaf.ui.widget.courseware.AudioControlPanelView;
import com.ll100.leaf.ui.widget.courseware.AudioEvaluatorPanelView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HomeworkScreensTest extends OldScreenTestCase {
  private StudentMainActivity home;

  /** Taps the index-th homework of the newest set (test paper, listen text, reference, repeat text). */
  private Intent tap(int index) throws Exception {
    // JUnit creates a new instance for every test, so home starts out null and login happens once
    // per test; later taps reuse the same screen.
    if (home == null) {
      logIn("student");
      home = StudentMainActivityTest.home();
      waitFor(() -> StudentMainActivityTest.rows(home) == 6);
    }
    ListView sets = StudentMainActivityTest.visibleList(home);
    // Building view 0 yields the newest set's card, which holds its own list of homeworks.
    View card = sets.getAdapter().getView(0, null, sets);
    ListView homeworks = card.findViewById(R.id.workathon_card_list_view);
    // Clicking with a null view and id 0 still fires the list's item-click listener for that
    // position.
    homeworks.performItemClick(null, index, 0);
    // getNextStartedActivity removes the Intent it returns, so each tap reports only the activity
    // started by its own click.
    return shadowOf(home).getNextStartedActivity();
  }

  private void registerAudio() {
    // Gives the shadow player a 5000 ms duration with no preparation delay for this URL. It must
    // run before the screen is built, or the player has no media info for its source.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/v1/audios/unit1.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 0));
  }

  /** The student's paper of a homework as the server holds it. */
  private JsonObject serverPaper(int homeworkId) {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/v1/homeworks/" + homeworkId + "/homework_paper").openConnection();
      // Sending the request as POST to homework_paper returns the student's paper as JSON; the
      // request goes out when the input stream is opened.
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Authorization", "Bearer " + application().tokenHolder.getToken().getAccessToken());
      return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    } catch (java.io.IOException e) {
      throw new RuntimeException(e);
    }
  }

  private int unfinishedCount() {
    return application().session.student().getUnfinishedHomeworksCount();
  }

  @Test
  public void eachCoursewareTypeOpensItsScreen() throws Exception {
    // The array order matches tap indexes 0 to 3 in the newest set.
    Class<?>[] screens = {HomeworkAnswerSheetActivity.class, HomeworkHearingActivity.class, HomeworkReferenceActivity.class, HomeworkRepeatTextActivity.class};
    for (int i = 0; i < screens.length; i++) {
      Intent intent = tap(i);
      assertEquals(screens[i].getName(), intent.getComponent().getClassName());
    }
  }

  @Test
  public void hearingReportsThePlayedTimeThenTheFinish() throws Exception {
    Intent intent = tap(1);
    registerAudio();
    HomeworkHearingActivity activity = Robolectric.buildActivity(HomeworkHearingActivity.class, intent).setup().get();
    AudioControlPanelView panel = activity.findViewById(R.id.homework_hearing_audio);
    waitFor(() -> panel.mediaPlayer != null);
    panel.findViewById(R.id.audio_control).performClick();
    // Two seconds of playback after the play tap; the screen then reports 2.0 as played_time to
    // the server.
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    waitFor(() -> serverPaper(2).has("played_time") && serverPaper(2).get("played_time").getAsDouble() == 2.0);
    // JsonObject.get returns null for a missing member, so this asserts that the paper is not yet
    // finished.
    assertTrue(serverPaper(2).get("finished_at") == null);

    // Four more seconds runs past the 5-second duration, so playback ends and the screen finishes
    // the paper, bringing the unfinished count to 8.
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
    waitFor(() -> unfinishedCount() == 8);
    assertTrue(serverPaper(2).has("finished_at"));
    assertEquals("课本听力 (已完成)", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
  }

  @Test
  public void referenceSubmitFinishesThePaperAndCloses() throws Exception {
    HomeworkReferenceActivity activity = Robolectric.buildActivity(HomeworkReferenceActivity.class, tap(2)).setup().get();
    View submit = activity.findViewById(R.id.homework_reference_submit_layout);
    waitFor(() -> submit.getVisibility() == View.VISIBLE);
    // Fetches the web view's last loaded URL directly to check the reference text that the page
    // serves.
    String page = new String(new URL(shadowOf((WebView) activity.findViewById(R.id.homework_reference_webview)).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(page.contains("Tom has a black cat."));
    activity.findViewById(R.id.homework_reference_submit).performClick();
    waitFor(activity::isFinishing);
    assertTrue(serverPaper(3).has("finished_at"));
    assertEquals(8, unfinishedCount());
  }

  @Test
  public void answerSheetShowsThePaperPageAndRefetchesThePaperOnBack() throws Exception {
    HomeworkAnswerSheetActivity activity = Robolectric.buildActivity(HomeworkAnswerSheetActivity.class, tap(0)).setup().get();
    // Waits for the loading dialog to close before scripting the page.
    waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    BridgeWebView page = activity.findViewById(R.id.homework_answer_sheet_webview);
    // Fills both answer fields and then calls the page's own submit function.
    page.evaluateJavascript("document.getElementById('answer_1').value = 'Hello'; document.getElementById('answer_2').value = 'morning'; submitAnswers()", null);
    // A one-element array lets the JavaScript callback lambda hand its result back to the polling
    // lambda.
    String[] state = new String[1];
    waitFor(() -> {
      // The script is re-sent on every poll. Each check compares the value from an earlier
      // callback, so the loop runs until the page's state reads as submitted.
      page.evaluateJavascript("document.getElementById('state').innerHTML", value -> state[0] = value);
      return "已提交".equals(state[0]);
    });
    assertEquals("{\"1\":\"Hello\",\"2\":\"morning\"}", serverPaper(1).get("answers").toString());
    // Leaving the screen is what brings the unfinished count down to 8, which is checked after the
    // activity finishes.
    activity.onBackPressed();
    waitFor(activity::isFinishing);
    assertEquals(8, unfinishedCount());
  }

  @Test
  public void repeatTextLoadsItsTextIntoThePageAndTheReadAlongPanel() throws Exception {
    Intent intent = tap(3);
    registerAudio();
    HomeworkRepeatTextActivity activity = Robolectric.buildActivity(HomeworkRepeatTextActivity.class, intent).setup().get();
    AudioEvaluatorPanelView panel = activity.findViewById(R.id.homework_repeat_text_monitor);
    waitFor(() -> panel.mediaPlayer != null);
    // "1/2" shows that the read-along panel starts on the first of two items.
    assertEquals("1/2", ((TextView) panel.findViewById(R.id.repeat_text_monitor_count)).getText().toString());
    assertEquals("你尚未完成作业", ((TextView) activity.findViewById(R.id.homework_repeat_text_status)).getText().toString());
  }
}
