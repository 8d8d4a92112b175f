// Stand-in for JsBridge's handler interface (com.github.lzyzsd:jsbridge, a JitPack library, not served).
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
  void handler(String data, CallBackFunction function);
}
