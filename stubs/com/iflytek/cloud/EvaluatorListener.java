// Stand-in for iFlytek's evaluator callback interface (not served).
package com.iflytek.cloud;

import android.os.Bundle;

public interface EvaluatorListener {
  void onResult(EvaluatorResult result, boolean isLast);

  void onError(SpeechError error);

  void onEvent(int eventType, int arg1, int arg2, Bundle bundle);

  void onBeginOfSpeech();

  void onEndOfSpeech();

  void onVolumeChanged(int volume, byte[] data);
}
