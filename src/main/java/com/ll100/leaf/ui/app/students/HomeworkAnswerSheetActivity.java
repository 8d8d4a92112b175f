/*
 * Shows a student's homework paper in a bridge web view, with an audio player for papers that have
 * audio. After the base class reads the homework from the intent, initData sets the title from the
 * finished flag and starts two requests, one for the homework paper and one for the test paper,
 * joined with zip. Once both arrive, the fields are stored and the page and audio are loaded.
 * Leaving with back refetches the paper so the student's unfinished count can be updated before
 * the screen closes.
 */
package com.ll100.leaf.ui.app.students;

import androidx.core.content.ContextCompat;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.Bind;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ll100.leaf.R;
import com.ll100.leaf.client.HomeworkPaperRequest;
import com.ll100.leaf.client.TestPaperRequest;
import com.ll100.leaf.model.HomeworkPaper;
import com.ll100.leaf.model.TestPaper;
import com.ll100.leaf.ui.widget.courseware.AudioControlPanelView;
import com.ll100.leaf.ui.widget.courseware.AudioPlayerException;

import rx.Observable;

/**
 * 学生作业答题卡
 */
public class HomeworkAnswerSheetActivity extends HomeworkBaseActivity {
	/**
	 * Set only inside the zip in requestDataFromWeb, and read afterwards for its audio URL.
	 */
	private TestPaper testPaper;
	@Bind(R.id.homework_answer_sheet_webview)
	BridgeWebView webView;

	@Bind(R.id.homework_answer_sheet_audio)
	protected AudioControlPanelView audioControlPanelView;

	@Override
	protected void initViews() {
		initContentViewWithBind(R.layout.activity_homework_answer_sheet);
	}

	@Override
	protected void initData() {
		super.initData();

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At 100 percent the page has loaded, so the current dialog is hidden; the base
				// initData opened a loading dialog before this point.
				if (newProgress >= 100) {
					hideCurrentDialog();
				}
			}
		});

		if (homeworkFinishedAlready) {
			setToolbarTitle("试卷 (已完成)");
		} else {
			setToolbarTitle("试卷");
		}

		audioControlPanelView.setTitle(homework.getCourseware().getName());

		requestDataFromWeb();
	}

	private void requestDataFromWeb() {
		// zip emits only after both requests have emitted, so the two fields are assigned together
		// and the UI handler never sees one without the other; the "OK" string only signals
		// completion.
		Observable<String> observable = Observable.zip(
			requestHomeworkPaperObservable(),
			requestTextPaperObservable(),
			(HomeworkPaper homeworkPaper, TestPaper testPaper) -> {
				this.homeworkPaper = homeworkPaper;
				this.testPaper = testPaper;
				return "OK";
			}
		);
		subscribeWithErrorHandle(observable, (String result) -> handleHomeworkPaperAndTestPaperResult(result));
	}

	private Observable<HomeworkPaper> requestHomeworkPaperObservable() {
		// A paper passed in through the intent is reused without a network call.
		return homeworkPaper != null ? Observable.just(homeworkPaper) : runOnBackground(() -> {
			return buildAuthorizedRequest(HomeworkPaperRequest.class, req -> {
				req.prepare(homework.getHomeworkPaperEndpoint());
			}).invoke();
		});
	}

	private Observable<TestPaper> requestTextPaperObservable() {
		return runOnBackground(() -> {
			return buildAuthorizedRequest(TestPaperRequest.class, request -> {
				String tmpEndpoint;
				// When the homework has a partition name, the partition endpoint is used;
				// otherwise the full test paper endpoint is used.
				if (homework.getPartitionName() != null) {
					tmpEndpoint = homework.getTestPaperPartitionEndpoint();
				} else {
					tmpEndpoint = homework.getTestPaperEndpoint();
				}
				request.prepare(tmpEndpoint);
			}).invoke();
		});
	}

	// UI 数据更新
	String handleHomeworkPaperAndTestPaperResult(String result) {
		webView.loadUrl(homeworkPaper.getContentUrl());
		webView.setBackgroundColor(ContextCompat.getColor(this, R.color.user_bg_gray));

		String audioUrl = testPaper.getAudioUrl();
		// The audio panel stays hidden unless the test paper has an audio URL and the player
		// accepts it; a player failure goes to onError and the panel is not shown.
		if (audioUrl != null) {
			try {
				audioControlPanelView.initData(audioUrl);
				audioControlPanelView.setVisibility(View.VISIBLE);
			} catch (AudioPlayerException e) {
				onError(e);
			}
		}
		return "OK";
	}

	@Override
	public void onBackPressed() {
		// Refetches the paper to get its server-side finishedAt before leaving, so the badge count
		// can react to a paper finished inside the web view. If this request fails, the screen
		// closes without updating the badge count.
		runOnBackgroundWithErrorHandle(() -> {
			HomeworkPaper homeworkPaperResult;
			try {
				homeworkPaperResult = buildAuthorizedRequest(HomeworkPaperRequest.class, request -> {
					request.prepare(homework.getHomeworkPaperEndpoint());
				}).invoke();
			} catch (Exception e) {
				return "OK";
			}

			// If no paper came from the intent, the fetched one is used whole; otherwise only
			// finishedAt is copied, so the existing object, which finish later posts, reflects the
			// server state.
			if (this.homeworkPaper == null) {
				this.homeworkPaper = homeworkPaperResult;
			} else {
				this.homeworkPaper.setFinishedAt(homeworkPaperResult.getFinishedAt());
			}
			decreaseBadgeCountAndSendStudentUpdateMessage();
			return "OK";
		}, s -> HomeworkAnswerSheetActivity.super.onBackPressed());
	}

	@Override
	protected void onDestroy() {
		audioControlPanelView.clearAudio();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Playback pauses whenever the screen leaves the foreground.
		audioControlPanelView.pause();
		super.onPause();
	}
}
