// Stand-in for the Flutter embedding (not served): makes the platform view of one view type for the
// Dart side, from the view id and the creation parameters the page passes.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;

public abstract class PlatformViewFactory {
  /**
   * The codec is dropped, and there is no getCreateArgsCodec.
   */
  public PlatformViewFactory(StandardMessageCodec createArgsCodec) {}

  public abstract PlatformView create(Context context, int viewId, Object args);
}
