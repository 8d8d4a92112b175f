// Stand-in for iFlytek's speech synthesis listener (not served).
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {
  void onSpeakBegin();

  void onBufferProgress(int progress, int beginPos, int endPos, String info);

  void onSpeakPaused();

  void onSpeakResumed();

  void onSpeakProgress(int percent, int beginPos, int endPos);

  void onCompleted(SpeechError error);

  void onEvent(int eventType, int arg1, int arg2, Bundle bundle);
}
