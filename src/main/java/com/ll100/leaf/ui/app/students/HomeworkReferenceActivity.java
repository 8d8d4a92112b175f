/*
 * Shows a homework reading assignment: a web page with the paper's content, an optional audio
 * player and a submit button. initData sets up the web client, the toolbar title and the submit
 * handler, then starts loading. The homework paper (reused if already held) and the reference are
 * combined with Observable.zip. Once both arrive, the page URL and the audio are loaded. When the
 * page reaches full progress, the submit area appears. Submitting saves a reference record, stores
 * its finish time, updates the badge and leaves the screen. Any error closes the screen after one
 * second.
 */
package com.ll100.leaf.ui.app.students;

import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ll100.leaf.R;
import com.ll100.leaf.client.HomeworkPaperRequest;
import com.ll100.leaf.client.ReferenceRecordRequest;
import com.ll100.leaf.client.ReferenceRequest;
import com.ll100.leaf.model.HomeworkPaper;
import com.ll100.leaf.model.Reference;
import com.ll100.leaf.model.ReferenceRecord;
import com.ll100.leaf.ui.widget.courseware.AudioControlPanelView;

import rx.Observable;

public class HomeworkReferenceActivity extends HomeworkBaseActivity {

    @Bind(R.id.homework_reference_audio) protected AudioControlPanelView audioControlPanelView;
    @Bind(R.id.homework_reference_webview) BridgeWebView webView;
    @Bind(R.id.homework_reference_submit) Button submitButton;
    @Bind(R.id.homework_reference_submit_layout) RelativeLayout submitRelativeLayout;

    private Reference reference;

    @Override
    protected void initViews() {
        initContentViewWithBind(R.layout.activity_homework_reference);
    }

    @Override
    protected void initData() {
        super.initData();

        // Once the page has fully loaded, hide the loading dialog and show the submit area
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs up to 100, and the submit area is made visible only here. The URL
                // is loaded only after homeworkPaper and reference are set, so the submit button
                // cannot be reached before the data it needs is in place.
                if (newProgress >= 100) {
                    hideCurrentDialog();
                    submitRelativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // homeworkFinishedAlready comes from the base class and selects a different toolbar title
        // for homework that is already done.
        if (homeworkFinishedAlready) {
            setToolbarTitle("\u9605\u8bfb (\u5df2\u5b8c\u6210)");
        } else {
            setToolbarTitle("\u9605\u8bfb");
        }

        audioControlPanelView.setTitle(homework.getCourseware().getName());

        submitButton.setOnClickListener(v -> {
            runOnBackgroundWithErrorHandle(() -> {
                // The record is posted to the paper's content endpoint, and the returned finish
                // time is copied back onto homeworkPaper.
                ReferenceRecord result = buildAuthorizedRequest(ReferenceRecordRequest.class, request -> request.prepare(homeworkPaper.getContentEndpoint())).invoke();
                homeworkPaper.setFinishedAt(result.getFinishedAt());
                decreaseBadgeCountAndSendStudentUpdateMessage();
                return "OK";
            }, s -> {
                // This runs only after the background work returns "OK". It then leaves the screen
                // through the parent's back handling.
                super.onBackPressed();
            });
        } );

        requestDataFromWeb();
    }

    private void requestDataFromWeb() {
        // zip emits only after both requests have produced a value. The combiner assigns both
        // fields before the result handler runs, so handleHomeworkPaperAndTestPaperResult sees
        // neither field as null.
        subscribeWithErrorHandle(Observable.zip(
                requestHomeworkPaperObservable(),

                requestReferenceObservable(),

                (homeworkPaper, reference) -> {
                    this.homeworkPaper = homeworkPaper;
                    this.reference = reference;
                    return "OK";
                }), result -> {
                    handleHomeworkPaperAndTestPaperResult(result);
                });
    }

    private Observable<HomeworkPaper> requestHomeworkPaperObservable() {
        // A paper already held is reused, which skips its network request.
        if (homeworkPaper != null) {
            return Observable.just(homeworkPaper);
        } else {
            return runOnBackground(() -> buildAuthorizedRequest(HomeworkPaperRequest.class, request -> {
                request.prepare(homework.getHomeworkPaperEndpoint());
            }).invoke());
        }
    }

    private Observable<Reference> requestReferenceObservable() {
        return runOnBackground(() -> {
            return buildAuthorizedRequest(ReferenceRequest.class, request -> request.prepare(homework.getReferenceEndpoint())).invoke();
        });
    }

    String handleHomeworkPaperAndTestPaperResult(String result) {

        // Starting this load is what later drives onProgressChanged to 100.
        webView.loadUrl(homeworkPaper.getContentUrl());
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.user_bg_gray));

        String audioUrl = reference.getAudioUrl();
        // The audio panel is initialised and shown only when the reference has an audio URL. A
        // failure during setup goes to onError, which closes the screen.
        if(audioUrl != null) {
            try {
                audioControlPanelView.initData(audioUrl);
            } catch (Exception e) {
                onError(e);
            }
            audioControlPanelView.setVisibility(View.VISIBLE);
        }

        return "OK";
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Close the screen shortly after an error
        new Handler().postDelayed(() -> {
            finish();
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Audio is released before the base teardown runs.
        audioControlPanelView.clearAudio();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Playback pauses whenever the activity leaves the foreground.
        audioControlPanelView.pause();
        super.onPause();
    }
}
