// Stand-in for iFlytek's dictation callback (vendor jar, not served).
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
  void onVolumeChanged(int volume, byte[] data);

  void onBeginOfSpeech();

  void onEndOfSpeech();

  void onResult(RecognizerResult result, boolean isLast);

  void onEvent(int eventType, int arg1, int arg2, Bundle bundle);

  void onError(SpeechError error);
}
