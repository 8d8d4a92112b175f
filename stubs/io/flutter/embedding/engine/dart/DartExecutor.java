// Stand-in for the Flutter embedding (not served): runs no Dart code. It is the engine's messenger:
// the host's handlers are kept by channel, and whoever plays the Dart side calls them with
// callHost() and registers its own handlers with setDartHandler() to hear the host's calls.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
  public static class DartEntrypoint {
    public final String function;

    public DartEntrypoint(String function) {
      this.function = function;
    }

    public static DartEntrypoint createDefault() {
      return new DartEntrypoint("main");
    }
  }

  private final Map<String, MethodChannel.MethodCallHandler> hostHandlers = new HashMap<>();
  private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
  private DartEntrypoint entrypoint;

  /**
   * This only records the entrypoint, and a second call replaces it, where Flutter warns and keeps
   * the one already running.
   */
  public void executeDartEntrypoint(DartEntrypoint entrypoint) {
    this.entrypoint = entrypoint;
  }

  public boolean isExecutingDart() {
    return entrypoint != null;
  }

  public BinaryMessenger getBinaryMessenger() {
    return this;
  }

  @Override
  public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) {
      hostHandlers.remove(channel);
    } else {
      hostHandlers.put(channel, handler);
    }
  }

  @Override
  public void invokeDartMethod(String channel, MethodCall call, MethodChannel.Result result) {
    MethodChannel.MethodCallHandler handler;
    synchronized (this) {
      handler = dartHandlers.get(channel);
    }
    if (handler != null) {
      handler.onMethodCall(call, result != null ? result : IGNORED);
    } else if (result != null) {
      result.notImplemented();
    }
  }

  /** Plays the Dart side: calls the host's handler of the channel, as the Dart program would. */
  public void callHost(String channel, String method, Object arguments, MethodChannel.Result result) {
    MethodChannel.MethodCallHandler handler;
    synchronized (this) {
      handler = hostHandlers.get(channel);
    }
    if (handler == null) {
      result.notImplemented();
    } else {
      // The host's handler runs at once on the caller's thread, while in Flutter a call from Dart
      // reaches it later on the main thread.
      handler.onMethodCall(new MethodCall(method, arguments), result);
    }
  }

  /** Plays the Dart side: hears the host's calls on a channel. */
  public synchronized void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
    dartHandlers.put(channel, handler);
  }

  public synchronized boolean hasHostHandler(String channel) {
    return hostHandlers.containsKey(channel);
  }

  private static final MethodChannel.Result IGNORED = new MethodChannel.Result() {
    @Override public void success(Object result) {}
    @Override public void error(String errorCode, String errorMessage, Object errorDetails) {}
    @Override public void notImplemented() {}
  };
}
