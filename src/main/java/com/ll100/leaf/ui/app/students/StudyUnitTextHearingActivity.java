/*
 * Plays one unit text's audio beside a bridge web view that shows the text, and keeps the page's
 * position in step with playback. initData loads the page and sends it the text, then shares one
 * audio progress stream among three subscribers: the first position becomes a playing event, later
 * positions become sampled time updates, and an error closes the screen. Seek requests from the
 * page move the audio and echo the new time back.
 */
package com.ll100.leaf.ui.app.students;

import android.content.Intent;
import android.os.Handler;
import androidx.core.content.ContextCompat;

import butterknife.Bind;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.BaseEncoding;
import com.ll100.leaf.R;
import com.ll100.leaf.model.Unit;
import com.ll100.leaf.model.UnitText;
import com.ll100.leaf.ui.app.UserBaseActivity;
import com.ll100.leaf.ui.widget.courseware.AudioControlPanelView;
import com.ll100.leaf.util.GsonUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.observables.ConnectableObservable;

public class StudyUnitTextHearingActivity extends UserBaseActivity {
  @Bind(R.id.homework_hearing_audio) protected AudioControlPanelView audioControlPanelView;
  @Bind(R.id.homework_hearing_webview) BridgeWebView webView;

  @Override protected void initViews() {
    initContentViewWithBind(R.layout.activity_homework_hearing);
  }

  @Override protected void initData() {
    // The dialog is hidden only when the page answers the init call sent below.
    showProgressDialog("正在载入内容...");

    Intent intent = getIntent();
    // Both extras come from StudyUnitTextUnitModuleFragment.onItemClick, and a missing one makes
    // the getName calls below throw NullPointerException.
    final UnitText unitText = (UnitText) intent.getSerializableExtra("unitText");
    Unit unit = (Unit) intent.getSerializableExtra("unit");

    setToolbarTitle(unit.getName());
    audioControlPanelView.setTitle(unitText.getName());

    webView.loadUrl("file:///android_asset/index.html");
    webView.setBackgroundColor(ContextCompat.getColor(this, R.color.user_bg_gray));
    webView.setDefaultHandler(new DefaultHandler());
    webView.registerHandler("unit_text.seek", new BridgeHandler() {
      @Override public void handler(String data, CallBackFunction function) {
        // Gson turns JSON numbers in an untyped map into Double, which is what lets the cast on
        // the next line succeed.
        Map<String, Object> map = GsonUtils.fromJson(data, HashMap.class);
        Double time = (Double) map.get("time");
        audioControlPanelView.seekTo(time);
        notifyWebviewTimeUpdate(time);
      }
    });

    loadData("unit_text_page.init", GsonUtils.toJson(ImmutableMap.of("unit_text", unitText, "seekable", true)), new CallBackFunction() {
      @Override public void onCallBack(String data) {
        hideCurrentDialog();
      }
    });

    webView.setBackgroundColor(ContextCompat.getColor(this, R.color.user_bg_gray));

    // Nothing runs until connect below. Subscribing calls initData on the panel, which pushes each
    // reported position and completes when playback finishes, and any exception from initData
    // becomes an error event.
    Observable<Double> progressObservable = Observable.create(new Observable.OnSubscribe<Double>() {
      @Override public void call(final Subscriber<? super Double> subscriber) {
        try {
          audioControlPanelView.initData(unitText.getAudioUrl(), new AudioControlPanelView.OnAudioComplete() {
            @Override public void onAudioUpdate(double time) {
              subscriber.onNext(time);
            }

            @Override public void onFinished() {
              subscriber.onCompleted();
            }
          });
        } catch (Exception e) {
          subscriber.onError(e);
        }
      }
    });

    // publish makes the three subscribers share one subscription, so initData runs once rather
    // than once per subscriber.
    ConnectableObservable<Double> realObservable = progressObservable.publish();

    // 每 500ms 同步播放进度
    realObservable.skip(1).sample(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Double>() {
      // skip(1) drops the first position, which the playing subscriber reports instead, and sample
      // then passes on only the newest position in each 500 ms window.
      @Override public void call(Double time) {
        notifyWebviewTimeUpdate(time);
      }
    }, Actions.empty());

    // 播放
    realObservable.observeOn(AndroidSchedulers.mainThread()).first().subscribe(new Action1<Double>() {
      // Only the first position reaches here. If playback completes with no position, first
      // signals an error that Actions.empty discards.
      @Override public void call(Double time) {
        onPlaying(time);
      }
    }, Actions.empty());

    // 错误处理
    realObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(Actions.empty(), new Action1<Throwable>() {
      @Override public void call(Throwable error) {
        onError(error);
      }
    });
    // connect comes last so that all three subscribers are attached before initData can emit, and
    // no early value is missed.
    realObservable.connect();
  }

  public void loadData(String handlerName, String data, CallBackFunction callBackFunction) {
    Charset UTF8 = Charset.forName("UTF-8");
    // The page receives Base64 of the UTF-8 JSON bytes and must decode it before parsing; for
    // example {} is sent as e30=.
    String payload = BaseEncoding.base64().encode(data.getBytes(UTF8));
    webView.callHandler(handlerName, payload, callBackFunction);
  }

  @Override public void onError(Throwable error) {
    super.onError(error);
    Handler handler = new Handler();
    // The screen stays open for one second after super.onError before finish closes it.
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        finish();
      }
    }, 1000);
  }

  final void onPlaying(Double time) {
    notifyWebView(ImmutableMap.<String, Object>of("target", "player", "event", "playing"));
  }

  public void notifyWebView(Map<String, Object> param) {
    String payload = GsonUtils.toJson(param);
    loadData("unit_text_page.player", payload, null);
  }

  public void notifyWebviewTimeUpdate(Double time) {
    // The page receives the position plus one, so 12.5 is sent as 13.5.
    notifyWebView(ImmutableMap.<String, Object>of("target", "player", "event", "timeupdate", "data", time + 1));
  }

  @Override protected void onDestroy() {
    audioControlPanelView.clearAudio();
    super.onDestroy();
  }

  @Override protected void onPause() {
    audioControlPanelView.pause();
    super.onPause();
  }
}
