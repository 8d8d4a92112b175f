// Stand-in for the Flutter embedding (not served): how a Flutter activity is launched.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
  static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
  static final String EXTRA_DESTROY_ENGINE_WITH_ACTIVITY = "destroy_engine_with_activity";
  static final String EXTRA_BACKGROUND_MODE = "background_mode";

  public enum BackgroundMode {
    opaque,
    transparent
  }
}
