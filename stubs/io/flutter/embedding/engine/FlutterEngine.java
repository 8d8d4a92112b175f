// Stand-in for the Flutter engine (not served): holds the messenger of the app's channels; no Dart
// code runs.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
  private final DartExecutor dartExecutor = new DartExecutor();

  /**
   * The context is ignored, and no native engine starts.
   */
  public FlutterEngine(Context context) {
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }
}
