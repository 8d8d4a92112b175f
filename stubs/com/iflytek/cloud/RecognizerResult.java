// Stand-in for iFlytek's dictation result (vendor jar, not served).
package com.iflytek.cloud;

public class RecognizerResult {
  private final String resultString;

  public RecognizerResult(String resultString) {
    this.resultString = resultString;
  }

  public String getResultString() {
    return resultString;
  }
}
