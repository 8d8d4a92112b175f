// Stand-in for the Flutter embedding (not served): the codec of platform views' creation
// parameters. Messages here pass between the host and the Dart side as Java objects, so it only
// names the codec a factory was made with.
package io.flutter.plugin.common;

/**
 * This has no encode or decode methods.
 */
public final class StandardMessageCodec {
  public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

  private StandardMessageCodec() {}
}
