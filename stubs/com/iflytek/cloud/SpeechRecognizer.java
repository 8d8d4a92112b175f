// Stand-in for iFlytek's cloud dictation (vendor jar, not served). No dictation service can be
// reached: written audio in which nothing is louder than a whisper ends with error 10118 (no
// speech); any other audio ends with error 20001 (service not available).
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
  private final Map<String, String> parameters = new HashMap<>();
  private RecognizerListener listener;
  private boolean heardSpeech;

  public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
    return new SpeechRecognizer();
  }

  public boolean setParameter(String key, String value) {
    parameters.put(key, value);
    return true;
  }

  public int startListening(RecognizerListener listener) {
    this.listener = listener;
    heardSpeech = false;
    listener.onBeginOfSpeech();
    return 0;
  }

  /**
   * No onVolumeChanged or onResult call is made while audio is written, whereas the real
   * recognizer reports these as it listens.
   */
  public int writeAudio(byte[] data, int offset, int length) {
    boolean wavHeader = length > 44 && data[offset] == 'R' && data[offset + 1] == 'I' && data[offset + 2] == 'F';
    for (int i = wavHeader ? offset + 44 : offset; i + 1 < offset + length; i += 2) {
      heardSpeech |= Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8))) > 655;
    }
    return 0;
  }

  public void stopListening() {
    listener.onEndOfSpeech();
    listener.onError(heardSpeech
        ? new SpeechError(20001, "dictation service not available")
        : new SpeechError(10118, "no speech heard"));
  }
}
