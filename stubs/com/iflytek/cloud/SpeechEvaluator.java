// Stand-in for iFlytek's cloud pronunciation scorer (not served): it keeps its parameters and
// answers each evaluation with an error, since no scoring service can be reached.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechEvaluator {
  private final Map<String, String> parameters = new HashMap<>();
  private EvaluatorListener listener;

  public static SpeechEvaluator createEvaluator(Context context, Object initListener) {
    return new SpeechEvaluator();
  }

  /**
   * Values are only kept here and change nothing, whereas the real evaluator's settings shape how
   * it evaluates.
   */
  public boolean setParameter(String key, String value) {
    parameters.put(key, value);
    return true;
  }

  public int startEvaluating(String text, String params, EvaluatorListener listener) {
    this.listener = listener;
    listener.onBeginOfSpeech();
    listener.onError(new SpeechError(20001, "speech evaluation service not available"));
    return 0;
  }

  public void cancel() {
    if (listener != null) {
      listener.onEndOfSpeech();
    }
  }
}
