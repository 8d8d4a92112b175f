// Stand-in for iFlytek's cloud speech synthesizer (not served): there is no voice service here, so
// it keeps its parameters and, like the real engine, reports each text's start and end on the main
// thread after startSpeaking returns, without sound.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
  private final Map<String, String> parameters = new HashMap<>();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private SynthesizerListener listener;

  public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
    initListener.onInit(0);
    return new SpeechSynthesizer();
  }

  public boolean setParameter(String key, String value) {
    parameters.put(key, value);
    return true;
  }

  public int startSpeaking(String text, SynthesizerListener listener) {
    this.listener = listener;
    handler.post(() -> {
      if (this.listener != listener) return;
      listener.onSpeakBegin();
      // Progress jumps straight to 100 percent and onBufferProgress never fires, whereas the real
      // synthesizer reports both as it goes.
      listener.onSpeakProgress(100, 0, text.length());
      this.listener = null;
      listener.onCompleted(null);
    });
    return 0;
  }

  public void stopSpeaking() {
    listener = null;
  }
}
