// Stand-in for the SkEgn (stkouyu) speech engine SDK (a vendor AAR, not served): its record callback.
package com.stkouyu.listener;

public interface OnRecordListener {
  void onRecordStart();

  void onRecording(int volume, int duration);

  void onRecordEnd(String json);
}
