/*
 * Wraps an iFlytek SpeechEvaluator, configured once in the constructor, that scores English
 * sentence reading against the fixed text in evaText. startRecord begins evaluation with the
 * internal listener. That listener logs SDK events and forwards results and volume updates to the
 * LeafSpeechListener given to setLeafSpeechListener. Set the listener before startRecord, because
 * results are passed straight to it.
 */
package com.ll100.leaf;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;

public class LeafSpeechEvaluator {
  /**
   * This reference text is passed to every startEvaluating call, so each recording is scored
   * against the same sentence.
   */
  private String evaText = "I love food food food food food food food food food food food food food food food food food food.";
  private SpeechEvaluator mIse;
  private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
    @Override
    public void onResult(EvaluatorResult result, boolean isLast) {
      System.out.println("evaluator result :" + isLast);
      leafSpeechListener.onResult(result, true);
    }

    @Override
    public void onError(SpeechError error) {
      // A null error is logged as the end of evaluation rather than as a failure.
      if (error != null) {
        System.out.println("error:" + error.getErrorCode() + "," + error.getErrorDescription());
      } else {
        System.out.println("evaluator over");
      }
    }

    @Override
    public void onEvent(int eventType, int i1, int i2, Bundle bundle) {

    }

    @Override
    public void onBeginOfSpeech() {
      System.out.println("evaluator begin");
    }

    @Override
    public void onEndOfSpeech() {
      System.out.println("evaluator stoped");
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
      // Volume updates are forwarded only when a listener has been set.
      if (leafSpeechListener != null) {
        leafSpeechListener.onVolumeChanged(volume, data);
      }
      System.out.println("返回音频数据：" + data.length);
    }
  };
  private LeafSpeechListener leafSpeechListener;

  public LeafSpeechEvaluator(Context context) {
    // This relies on the SpeechUtility created in LeafApplication.onCreate; the null argument
    // means no init listener is registered.
    mIse = SpeechEvaluator.createEvaluator(context, null);
    setParams();
  }

  public void setLeafSpeechListener(LeafSpeechListener leafSpeechListener) {
    this.leafSpeechListener = leafSpeechListener;
  }

  public void startRecord() {
    if (mIse != null) {
      mIse.startEvaluating(evaText, null, mEvaluatorListener);
    }
  }

  public void cancelRecord() {
    mIse.cancel();
  }

  private void setParams() {
    mIse.setParameter("language", "en_us");
    String category = "read_sentence";
    mIse.setParameter("category", category);
    mIse.setParameter("text_encoding", "utf-8");
    // These are the silence limits, in milliseconds, allowed before speech begins (5000) and after
    // it ends (1800) before the SDK stops listening.
    mIse.setParameter("vad_bos", "5000");
    mIse.setParameter("vad_eos", "1800");

    // A value of -1 places no cap on total recording length.
    mIse.setParameter("speech_timeout", "-1");
    mIse.setParameter("result_level", "complete");
    mIse.setParameter("audio_format", "wav");
    // The recorded audio is written as wav to msc/ise.wav under external storage.
    mIse.setParameter("ise_audio_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/ise.wav");

  }

  /**
   * Callers implement this to receive evaluation results and live microphone volume.
   */
  public interface LeafSpeechListener {
    void onResult(EvaluatorResult result, boolean isLast);

    void onVolumeChanged(int volume, byte[] data);
  }


}
