// Stand-in for the SkEgn (stkouyu) speech evaluation engine (a vendor AAR, not served). It scores
// the recorded file against the reference text from the audio alone: the voiced stretches of the
// recording (20 ms frames louder than a floor, joined across short pauses) are matched in order
// to the words of the reference text (each Chinese character counts as one). A matched word
// scores by how well the number of stretches fits the number of words, an unmatched word scores
// 0. Too little voiced audio answers error 53001. With several answers joined by "|", the best
// fitting one is answered. The result JSON has the fields the app reads.
package com.stkouyu;

import android.content.Context;

import com.stkouyu.listener.OnRecordListener;
import com.stkouyu.setting.RecordSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class SkEgnManager {
  private static SkEgnManager instance;
  private RecordSetting setting;
  private OnRecordListener listener;

  public static synchronized SkEgnManager getInstance(Context context) {
    if (instance == null) {
      instance = new SkEgnManager();
    }
    return instance;
  }

  public synchronized void cancel() {
    setting = null;
    listener = null;
  }

  /** Takes an existing audio file as the recording; stopRecord() scores it. */
  public synchronized void existsAudioTrans(RecordSetting setting, OnRecordListener listener) {
    this.setting = setting;
    this.listener = listener;
    listener.onRecordStart();
  }

  public void stopRecord() {
    RecordSetting setting;
    OnRecordListener listener;
    synchronized (this) {
      setting = this.setting;
      listener = this.listener;
      cancel();
    }
    if (listener != null) {
      listener.onRecordEnd(evaluate(setting));
    }
  }

  public void recycle() {
    cancel();
  }

  private static String evaluate(RecordSetting setting) {
    try {
      List<double[]> stretches = voicedStretches(new File(setting.recordFilePath, setting.recordName));
      double voiced = 0;
      for (double[] s : stretches) {
        voiced += s[1] - s[0];
      }
      if (voiced < 0.3) {
        return new JSONObject().put("errId", 53001).put("error", "not enough voiced audio").toString();
      }
      String text = setting.refPinyin != null ? setting.refPinyin : setting.refText == null ? "" : setting.refText;
      JSONObject best = null;
      String bestText = "";
      for (String answer : text.split("\\|", -1)) {
        JSONObject result = score(words(answer), stretches, voiced);
        if (best == null || result.getDouble("overall") > best.getDouble("overall")) {
          best = result;
          bestText = answer;
        }
      }
      // coreType is only echoed back, and every core type is scored the same way here, whereas the
      // real engine picks its kind of evaluation from it.
      return new JSONObject().put("coreType", setting.coreType).put("refText", bestText)
          .put("result", best).toString();
    } catch (IOException | JSONException e) {
      try {
        return new JSONObject().put("errId", 60010).put("error", String.valueOf(e.getMessage())).toString();
      } catch (JSONException impossible) {
        throw new IllegalStateException(impossible);
      }
    }
  }

  private static JSONObject score(List<String> words, List<double[]> stretches, double voiced) throws JSONException {
    int n = words.size();
    int m = stretches.size();
    double fit = n == 0 ? 0 : 100.0 * Math.min(n, m) / Math.max(n, m);
    JSONArray details = new JSONArray();
    double sum = 0;
    for (int i = 0; i < n; i++) {
      double overall = i < m ? fit : 0;
      sum += overall;
      details.put(new JSONObject().put("word", words.get(i)).put("overall", overall));
    }
    double overall = n == 0 ? 0 : sum / n;
    double span = stretches.get(m - 1)[1] - stretches.get(0)[0];
    JSONArray sentences = new JSONArray();
    if (n > 0) {
      sentences.put(new JSONObject().put("overall", overall).put("details", details));
    }
    return new JSONObject()
        .put("overall", overall)
        .put("integrity", n == 0 ? 0 : Math.round(100.0 * Math.min(n, m) / n))
        .put("fluency", Math.round(100 * voiced / span))
        .put("rhythm", Math.round(fit))
        .put("sentences", sentences);
  }

  private static List<String> words(String text) {
    List<String> words = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      boolean cjk = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
      if (Character.isLetterOrDigit(c) && !cjk || c == '\'') {
        word.append(c);
        continue;
      }
      if (word.length() > 0) {
        words.add(word.toString());
        word.setLength(0);
      }
      if (cjk) {
        words.add(String.valueOf(c));
      }
    }
    if (word.length() > 0) {
      words.add(word.toString());
    }
    return words;
  }

  /** Start and end seconds of each voiced stretch of a WAV file, or of raw 16 kHz 16-bit mono PCM. */
  private static List<double[]> voicedStretches(File file) throws IOException {
    ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
    int rate = 16000;
    int channels = 1;
    if (data.remaining() >= 12 && data.getInt(0) == 0x46464952) { // "RIFF"
      int at = 12;
      while (at + 8 <= data.limit()) {
        int id = data.getInt(at);
        int size = data.getInt(at + 4);
        if (id == 0x20746d66) { // "fmt "
          channels = data.getShort(at + 10);
          rate = data.getInt(at + 12);
        } else if (id == 0x61746164) { // "data"
          data.position(at + 8).limit(Math.min(data.limit(), at + 8 + size));
          break;
        }
        at += 8 + size + (size & 1);
      }
    }
    int frame = rate / 50 * channels;
    List<double[]> stretches = new ArrayList<>();
    double[] open = null;
    int silentFrames = 0;
    for (int f = 0; data.remaining() >= frame * 2; f++) {
      double energy = 0;
      for (int i = 0; i < frame; i++) {
        double s = data.getShort() / 32768.0;
        energy += s * s;
      }
      boolean loud = Math.sqrt(energy / frame) > 0.02;
      double t = f / 50.0;
      if (loud && open == null) {
        open = new double[] {t, t + 0.02};
        stretches.add(open);
      } else if (loud) {
        open[1] = t + 0.02;
      }
      silentFrames = loud ? 0 : silentFrames + 1;
      if (silentFrames >= 8 && open != null) { // a pause of 160 ms ends a stretch
        if (open[1] - open[0] < 0.06) {
          stretches.remove(open);
        }
        open = null;
      }
    }
    return stretches;
  }
}
