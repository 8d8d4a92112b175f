// Stand-in for JsBridge's response callback (com.github.lzyzsd:jsbridge, not served).
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
  void onCallBack(String data);
}
