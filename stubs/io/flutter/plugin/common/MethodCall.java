// Stand-in for the Flutter embedding (not served): one method call on a channel.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
  public final String method;
  public final Object arguments;

  public MethodCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  /** The named argument of a map of arguments, or null. */
  @SuppressWarnings("unchecked")
  public <T> T argument(String key) {
    // Arguments that are not a map give null here, where Flutter throws ClassCastException.
    return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
  }
}
