// Stand-in for the Flutter embedding (not served): a named channel of method calls over a messenger.
package io.flutter.plugin.common;

public class MethodChannel {
  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  private final BinaryMessenger messenger;
  private final String name;

  /**
   * There is no codec, so arguments pass as the same Java objects, while Flutter encodes them.
   */
  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    messenger.setMethodCallHandler(name, handler);
  }

  /** Calls the Dart side; its answer, if any, is dropped. */
  public void invokeMethod(String method, Object arguments) {
    messenger.invokeDartMethod(name, new MethodCall(method, arguments), null);
  }
}
