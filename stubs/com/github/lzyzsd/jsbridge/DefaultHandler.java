// Stand-in for JsBridge's default handler (com.github.lzyzsd:jsbridge, not served): answers a
// message that names no handler.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
  @Override
  public void handler(String data, CallBackFunction function) {
    if (function != null) {
      function.onCallBack("DefaultHandler response data");
    }
  }
}
