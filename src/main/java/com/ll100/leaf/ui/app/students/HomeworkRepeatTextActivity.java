/*
 * Runs a textbook read-aloud homework screen that joins a local web page with an audio panel.
 * initData fills the header labels and loads a bridged WebView page. It also fetches the homework
 * paper and the repeat text in parallel, then sends the unit text to the page as base64 JSON. When
 * the page reports "unit_text.ready" with timed segments, those segments become RepeatTextItems
 * and the audio panel starts. The panel's playback progress is shared between three subscribers:
 * one feeds time updates back to the page, one signals the first play, and one handles errors.
 * handleHomeworkPaperAndRepeatTextResult reads the homeworkPaper and repeatText fields, which the
 * zip lambda in requestDataFromApi sets before emitting.
 */
package com.ll100.leaf.ui.app.students;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.io.BaseEncoding;
import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.R;
import com.ll100.leaf.client.HomeworkPaperRequest;
import com.ll100.leaf.client.RepeatTextRequest;
import com.ll100.leaf.model.HomeworkPaper;
import com.ll100.leaf.model.RepeatText;
import com.ll100.leaf.model.RepeatTextItem;
import com.ll100.leaf.ui.widget.courseware.AudioEvaluatorPanelView;
import com.ll100.leaf.ui.widget.courseware.AudioPlayerException;
import com.ll100.leaf.util.GsonUtils;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.observables.ConnectableObservable;

public class HomeworkRepeatTextActivity extends HomeworkBaseActivity {

  /**
   * Filled only by the "unit_text.ready" handler, one item per segment, and handed to the audio
   * panel in repeatTextMonitorObservableInit.
   */
  List<RepeatTextItem> repeatTextItems = Lists.newArrayList();
  private RepeatText repeatText;

  @Bind(R.id.homework_repeat_text_webview)
  BridgeWebView webView;
  @Bind(R.id.homework_repeat_text_monitor)
  AudioEvaluatorPanelView audioEvaluatorPanelView;
  @Bind(R.id.homework_repeat_text_courseware)
  TextView coursewareTextView;
  @Bind(R.id.homework_repeat_text_textbook)
  TextView textbookTextView;
  @Bind(R.id.homework_repeat_text_published_time)
  TextView publishedTimeTextView;
  @Bind(R.id.homework_repeat_text_finished_time)
  TextView finishedTimeTextView;
  @Bind(R.id.homework_repeat_text_status)
  TextView statusTextView;
  @Bind(R.id.homework_repeat_text_result_layout)
  LinearLayout resultLinearLayout;
  @Bind(R.id.homework_repeat_text_result)
  TextView resultTextView;
  @Bind(R.id.homework_repeat_text_prompt)
  TextView promptTextView;
  @Override
  protected void initViews() {
    initContentViewWithBind(R.layout.activity_homework_repeat_text);
  }

  @Override
  protected void initData() {
    super.initData();

    // The dialog stays up until the page acknowledges the init call, whose callback in
    // handleHomeworkPaperAndRepeatTextResult hides it.
    showProgressDialog("正在加载数据...");
    { // 装饰化内容
      setToolbarTitle("课本跟读");
      coursewareTextView.setText(homework.getCourseware().getName());
      textbookTextView.setText(homework.getTextbookName());
      publishedTimeTextView.setText("布置时间: " + new SimpleDateFormat("yyyy年MM月dd日").format(workathon.getPublishedOn()));
      if (homeworkFinishedAlready) {
        finishedTimeTextView.setVisibility(View.VISIBLE);
        finishedTimeTextView.setText("完成时间: " + new SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(homeworkPaper.getFinishedAt()));
        statusTextView.setText("你已完成改作业");
        resultLinearLayout.setVisibility(View.VISIBLE);
      } else {
        statusTextView.setText("你尚未完成作业");
      }
    }

    { // Register WebView Handler
      webView.loadUrl("file:///android_asset/index.html");
      webView.setDefaultHandler(new DefaultHandler());
      // Gson parses JSON numbers into Double when the target is a raw HashMap, so the cast holds
      // for input such as {"time": 3.2}. The value is sent straight back to the page as a
      // timeupdate event.
      webView.registerHandler("unit_text.seek", (data, callBackFunction) -> {
        HashMap hash = GsonUtils.fromJson(data, HashMap.class);
        Double time = (Double) hash.get("time");
        notifyWebviewTimeUpdate(time);
      });
      webView.registerHandler("unit_text.ready", (data, callBackFunction) -> {
        // Each inner list is read as [startTime, duration, content]. For example, [1.5, 2.0,
        // "Hello"] gives an item starting at 1.5 with duration 2.0; the numbers arrive as Double
        // from Gson.
        List<List> repeatTextItems = GsonUtils.fromJson(data, new TypeToken<List<List>>() {}.getType());
        for (List list : repeatTextItems) {
          RepeatTextItem repeatTextItem = new RepeatTextItem();
          repeatTextItem.setStartTime((Double) list.get(0));
          repeatTextItem.setDuration((Double) list.get(1));
          repeatTextItem.setContent((String) list.get(2));
          this.repeatTextItems.add(repeatTextItem);
        }
        // The monitor starts only after the loop, because initData receives the filled item list.
        repeatTextMonitorObservableInit();
      });
    }

    requestDataFromApi();
  }

  private void requestDataFromApi() {
    // zip emits only once both requests succeed. Its lambda stores both results in fields, so the
    // subscriber can read them.
    Observable<String> reallyRequestDataObservable =
        Observable.zip(requestHomeworkPaperObservable(), requestRepeatTextObservable(),
                       (homeworkPaper, repeatText) -> {
                         this.homeworkPaper = homeworkPaper;
                         this.repeatText = repeatText;
                         return "OK";
                       });
    subscribeWithErrorHandle(reallyRequestDataObservable, this::handleHomeworkPaperAndRepeatTextResult);
  }

  private Observable<HomeworkPaper> requestHomeworkPaperObservable() {
    // A paper already held is reused without a network request; the repeat text is always fetched.
    if (homeworkPaper != null) {
      return Observable.just(homeworkPaper);
    }
    return runOnBackground(() -> {
      // 作业信息
      HomeworkPaperRequest request = buildAuthorizedRequest(HomeworkPaperRequest.class, req -> {
        req.prepare(homework.getHomeworkPaperEndpoint());
      });
      return request.invoke();
    });
  }

  private Observable<RepeatText> requestRepeatTextObservable() {
    return runOnBackground(() -> {
      RepeatTextRequest request = buildAuthorizedRequest(RepeatTextRequest.class, req -> {
        req.prepare(homework.getRepeatTextEndpoint());
      });
      return request.invoke();
    });
  }

  /**
   * The UTF-8 bytes are base64-encoded, so text such as Chinese reaches the page as plain ASCII.
   */
  public void loadData(String handlerName, String data, CallBackFunction callback) {
    Charset utf8 = Charset.forName("UTF-8");
    String dataBase64 = BaseEncoding.base64().encode(data.getBytes(utf8));
    webView.callHandler(handlerName, dataBase64, callback);
  }

  final String handleHomeworkPaperAndRepeatTextResult(String result) {
    // The page receives "seekable" as true only when the paper is finished.
    loadData("unit_text_page.init", GsonUtils.toJson(ImmutableMap.of(
        "unit_text", repeatText.getUnitText(),
        "seekable", homeworkPaper.isFinished())), data -> {
      hideCurrentDialog();
    });
    return "OK";
  }

  private void repeatTextMonitorObservableInit() {
    // Every subscription to this observable would call initData again, which is why it is
    // published below.
    Observable<Double> progressObservable = Observable.create(new Observable.OnSubscribe<Double>() {
      @Override
      public void call(final Subscriber<? super Double> subscriber) {
        try {
          audioEvaluatorPanelView.initData(repeatText.getAudioUrl(), new AudioEvaluatorPanelView.OnAudioComplete() {
            @Override
            public void onAudioUpdate(double second) {
              subscriber.onNext(second);
            }

            @Override
            public void onFinished() {
              subscriber.onCompleted();
            }
          }, repeatTextItems);
        } catch (AudioPlayerException audioPlayerException) {
          subscriber.onError(audioPlayerException);
        }
      }
    });
    // publish shares a single initData run among the three subscribers. connect is called last, so
    // all three are attached before any progress value is emitted.
    ConnectableObservable<Double> realObservable = progressObservable.publish();
    // 跳过第一次进度, 每 500 毫秒同步一次播放时间
    realObservable
        .skip(1)
        .sample(500, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::notifyWebviewTimeUpdate, Actions.empty());
    // Only the first progress value reaches onPlaying, telling the page that playback has begun.
    realObservable
        .observeOn(AndroidSchedulers.mainThread())
        .first()
        .subscribe(this::onPlaying, Actions.empty());
    // This is the only subscriber that routes errors to onError; the other two swallow them with
    // an empty action.
    realObservable
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Actions.empty(), this::onError);
    realObservable.connect();
  }

  @Override
  public void onError(Throwable e) {
    super.onError(e);
    // After the base error handling, the activity closes one second later.
    new Handler().postDelayed(this::finish, 1000);
  }

  // 开始播放
  final void onPlaying(Double second) {
    notifyWebView(ImmutableMap.of(
        "target", "player",
        "event", "playing"));
  }

  public void notifyWebView(Map<String, Object> data) {
    loadData("unit_text_page.player", GsonUtils.toJson(data), null);
  }

  public void notifyWebviewTimeUpdate(Double second) {
    notifyWebView(ImmutableMap.of(
        "target", "player",
        "event", "timeupdate",
        "data", second
    ));
  }

  @Override
  protected void onDestroy() {
    // Audio is cleared before the base teardown, while the panel is still bound.
    audioEvaluatorPanelView.clearAudio();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // Playback is paused whenever the activity leaves the foreground.
    audioEvaluatorPanelView.pause();
    super.onPause();
  }
}
