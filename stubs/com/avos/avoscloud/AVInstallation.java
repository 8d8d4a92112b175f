// Stand-in for LeanCloud's installation record (not served): kept in memory, never uploaded.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVInstallation {
  private static final AVInstallation current = new AVInstallation();
  private final Map<String, List<String>> lists = new HashMap<>();

  public static AVInstallation getCurrentInstallation() {
    return current;
  }

  /** A copy, so a caller may unsubscribe the channels while it goes through them. */
  public synchronized List<String> getList(String key) {
    return lists.containsKey(key) ? new ArrayList<>(lists.get(key)) : null;
  }

  synchronized void addToList(String key, String value) {
    List<String> list = lists.get(key);
    if (list == null) {
      list = new ArrayList<>();
      lists.put(key, list);
    }
    if (!list.contains(value)) {
      list.add(value);
    }
  }

  synchronized void removeFromList(String key, String value) {
    List<String> list = lists.get(key);
    if (list != null) {
      list.remove(value);
    }
  }

  public void saveInBackground() {}
}
