// Stand-in for vivo's push SDK (not served; no push service on this machine): topics are kept in
// memory.
package com.vivo.push;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class PushClient {
  private static PushClient instance;
  private final List<String> topics = new ArrayList<>();

  public static synchronized PushClient getInstance(Context context) {
    if (instance == null) {
      instance = new PushClient();
    }
    return instance;
  }

  public void initialize() {
  }

  /**
   * No listener is ever called here or by setTopic and delTopic, while the real client reports
   * each action's state to it.
   */
  public void turnOnPush(IPushActionListener listener) {

  }

  public List<String> getTopics() {
    return new ArrayList<>(topics);
  }

  public void setTopic(String topic, IPushActionListener listener) {
    if (!topics.contains(topic)) {
      topics.add(topic);
    }
  }

  public void delTopic(String topic, IPushActionListener listener) {
    topics.remove(topic);
  }

  public interface IPushActionListener {
    void onStateChanged(int state);
  }
}
