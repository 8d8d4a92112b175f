// Stand-in for iFlytek's engine start listener (not served).
package com.iflytek.cloud;

public interface InitListener {
  void onInit(int code);
}
