/*
 * Runs a student's listening homework by showing a bridge web view page for the unit text beside
 * an audio panel and reporting listening progress to the server. initData sets the title, loads
 * the local page and registers a seek handler, then fetches the homework paper and listen text in
 * parallel. Only when both arrive does it initialise the page and start the audio. Audio position
 * updates fan out through one shared published stream to the page's time display, five-second
 * progress reports, a completion report and error handling.
 */
package com.ll100.leaf.ui.app.students;

import android.os.Handler;
import androidx.core.content.ContextCompat;

import butterknife.Bind;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.BaseEncoding;
import com.ll100.leaf.R;
import com.ll100.leaf.client.HomeworkPaperRequest;
import com.ll100.leaf.client.ListenTextRecordRequest;
import com.ll100.leaf.client.ListenTextRequest;
import com.ll100.leaf.model.HomeworkPaper;
import com.ll100.leaf.model.ListenText;
import com.ll100.leaf.model.ListenTextRecord;
import com.ll100.leaf.ui.widget.courseware.AudioControlPanelView;
import com.ll100.leaf.util.GsonUtils;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.observables.ConnectableObservable;

public class HomeworkHearingActivity extends HomeworkBaseActivity {

  /**
   * Set from the combined API response; it stays null until both requests succeed.
   */
  private ListenText listenText;

  @Bind(R.id.homework_hearing_webview)
  BridgeWebView webView;

  @Bind(R.id.homework_hearing_audio)
  protected AudioControlPanelView audioControlPanelView;

  @Override
  protected void initViews() {
    initContentViewWithBind(R.layout.activity_homework_hearing);
  }

  @Override
  protected void initData() {
    super.initData();

    showProgressDialog("正在加载数据...");

    if (homeworkFinishedAlready) {
      setToolbarTitle("课本听力 (已完成)");
    } else {
      setToolbarTitle("课本听力");
    }

    audioControlPanelView.setTitle(homework.getCourseware().getName());

    webView.loadUrl("file:///android_asset/index.html");
    webView.setBackgroundColor(ContextCompat.getColor(this, R.color.user_bg_gray));
    webView.setDefaultHandler(new DefaultHandler());

    // The page sends a JSON object with a time in seconds; the cast assumes the parsed number is a
    // Double. The page's time is updated at once rather than waiting for the next sampled update.
    webView.registerHandler("unit_text.seek", (data, callBackFunction) -> {
      HashMap seekTime = GsonUtils.fromJson(data, HashMap.class);
      Double time = (Double) seekTime.get("time");
      audioControlPanelView.seekTo(time);
      notifyWebviewTimeUpdate(time);
    });

    requestDataFromApi();
  }

  private void requestDataFromApi() {
    // zip emits once, only after both requests succeed, so both fields are set before the result
    // handler runs.
    subscribeWithErrorHandle(Observable
      .zip(
        requestHomeworkPaperObservable(),
        requestListenTextObservable(),
        (homeworkPaper, listenText) -> {
          this.homeworkPaper = homeworkPaper;
          this.listenText = listenText;
          return "OK";
        }
      ),
      result -> {
        handleHomeworkPaperAndListenTextResult(result);
      }
    );
  }

  private Observable<HomeworkPaper> requestHomeworkPaperObservable() {
    // A paper that is already set is reused without a new request.
    if (homeworkPaper != null) return Observable.just(homeworkPaper);

    return runOnBackground(() -> {
      HomeworkPaperRequest homeworkPaperRequest = buildAuthorizedRequest(HomeworkPaperRequest.class,
        request -> request.prepare(homework.getHomeworkPaperEndpoint()));
      return homeworkPaperRequest.invoke();
    });
  }

  private Observable<ListenText> requestListenTextObservable() {
    return runOnBackground(() -> {
      ListenTextRequest listenTextRequest = buildAuthorizedRequest(ListenTextRequest.class,
        request -> request.prepare(homework.getListenTextEndpoint()));
      return listenTextRequest.invoke();
    });
  }

  public void loadData(String handlerName, String data, CallBackFunction callback) {
    Charset UTF8 = Charset.forName("UTF-8");
    // Payloads reach the page as Base64 of the UTF-8 bytes, so quotes and non-ASCII text cross the
    // bridge unchanged; for example "{}" is sent as "e30=".
    String dataBase64 = BaseEncoding.base64().encode(data.getBytes(UTF8));
    webView.callHandler(handlerName, dataBase64, callback);
  }

  String handleHomeworkPaperAndListenTextResult(String result) {
    // seekable follows whether the paper is already finished, and the loading dialog from initData
    // is hidden only when the page answers this init call.
    loadData("unit_text_page.init", GsonUtils.toJson(ImmutableMap.of("unit_text", listenText.getUnitText(), "seekable", homeworkPaper.isFinished())),
      callbackData -> {
        hideCurrentDialog();
      });

    // Wraps the panel's listener as a stream: each position update becomes onNext, the end of
    // playback becomes onCompleted, and an exception while loading the audio becomes onError.
    Observable<Double> progressObservable = Observable.create(new Observable.OnSubscribe<Double>() {
      @Override
      public void call(Subscriber<? super Double> subscriber) {
        try {
          audioControlPanelView.initData(listenText.getAudioUrl(), new AudioControlPanelView.OnAudioComplete() {
            @Override
            public void onAudioUpdate(double second) {
              subscriber.onNext(second);
            }

            @Override
            public void onFinished() {
              subscriber.onCompleted();
            }
          });
        } catch (Exception e) {
          subscriber.onError(e);
        }
      }
    });

    // publish shares one listener among all subscribers below; nothing starts until connect, so
    // every subscriber is attached before the first update.
    ConnectableObservable<Double> realObservable = progressObservable.publish();

    // Reports the latest position at most once every five seconds; errors are ignored here because
    // a later subscriber handles them.
    realObservable.sample(5, TimeUnit.SECONDS).subscribe(i -> reportListenTextRecordProgress(i), Actions.empty());
    // skip(1) drops the first update, which triggers onPlaying instead, then forwards at most one
    // position every 500 ms to the page on the main thread.
    realObservable.skip(1).sample(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((second) -> {
      notifyWebviewTimeUpdate(second);
    }, Actions.empty());
    realObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(Actions.empty(), Actions.empty(), () -> {
      reportListenTextRecordFinished();
    });
    // first() takes only the initial update, to tell the page that playback has started.
    realObservable.observeOn(AndroidSchedulers.mainThread()).first().subscribe(second -> onPlaying(second), Actions.empty());
    realObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(Actions.empty(), error -> onError(error));
    realObservable.connect();

    return "OK";
  }

  @Override
  public void onError(Throwable e) {
    // After the base error handling, the activity closes 1000 ms later.
    super.onError(e);

    new Handler().postDelayed(() -> {
      finish();
    }, 1000);
  }

  void onPlaying(Double second) {
    notifyWebView(ImmutableMap.of("target", "player", "event", "playing"));
  }

  public void notifyWebView(Map<String, Object> data) {
    loadData("unit_text_page.player", GsonUtils.toJson(data), null);
  }

  public void notifyWebviewTimeUpdate(Double second) {
    // The page receives the position plus one second; for example 12.0 is sent as 13.0.
    notifyWebView(ImmutableMap.of("target", "player", "event", "timeupdate", "data", second + 1d));
  }

  public void reportListenTextRecordProgress(double second) {
    // Nothing is sent once the paper is finished; the false flag marks a partial record carrying
    // the sampled position.
    if (!homeworkPaper.isFinished()) {
      runOnBackgroundWithErrorHandle(() -> {
        ListenTextRecordRequest listenTextRecordRequest = buildAuthorizedRequest(ListenTextRecordRequest.class,
          request -> request.prepare(String.valueOf(false), String.valueOf(second), homeworkPaper.getContentEndpoint()));

        return listenTextRecordRequest.invoke();
      }, Actions.empty());
    }
  }

  public void reportListenTextRecordFinished() {
    if (!homeworkPaper.isFinished()) {
      // The whole audio duration is sent as the listened time with the true flag, and the paper's
      // finish time is set only after that request returns.
      double duration = audioControlPanelView.getDuration();
      // The title shows completion before the request result is known.
      setToolbarTitle("课本听力 (已完成)");

      runOnBackgroundWithErrorHandle(() -> {
        ListenTextRecordRequest listenTextRecordRequest = buildAuthorizedRequest(ListenTextRecordRequest.class,
          request -> request.prepare(String.valueOf(true), String.valueOf(duration), homeworkPaper.getContentEndpoint()));
        ListenTextRecord listenTextRecord = listenTextRecordRequest.invoke();
        homeworkPaper.setFinishedAt(new Date());
        decreaseBadgeCountAndSendStudentUpdateMessage();

        return "OK";
      }, Actions.empty());
    }
  }

  @Override
  protected void onDestroy() {
    // Releases the audio before the activity is torn down.
    audioControlPanelView.clearAudio();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // Playback stops while the screen is paused; nothing here resumes it.
    audioControlPanelView.pause();
    super.onPause();
  }
}
