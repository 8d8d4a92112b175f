// Stand-in for the Flutter embedding (not served): the host side of the channels between the app and
// its Dart program. Method calls are handed to the handler registered for their channel, in both
// directions; a test or the start runner plays the Dart side through DartExecutor.
package io.flutter.plugin.common;

/**
 * Flutter's version carries encoded ByteBuffers through send and setMessageHandler.
 */
public interface BinaryMessenger {
  /** Registers the host's handler of a channel (null removes it). */
  void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

  /** A call from the host to the Dart side of a channel. */
  void invokeDartMethod(String channel, MethodCall call, MethodChannel.Result result);
}
