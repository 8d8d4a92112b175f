// Stand-in for the Flutter embedding (not served): the loader that MainApplication finds by
// reflection. There are no Dart assets to load, so initialization only records that it ran.
package io.flutter.embedding.engine;

import android.content.Context;

public final class FlutterInjector {
  private static final FlutterInjector INSTANCE = new FlutterInjector();
  private final FlutterLoader loader = new FlutterLoader();

  public static FlutterInjector instance() {
    return INSTANCE;
  }

  public FlutterLoader flutterLoader() {
    return loader;
  }

  public static final class FlutterLoader {
    private boolean initialized;

    public boolean initialized() {
      return initialized;
    }

    public void startInitialization(Context context) {
    }

    /**
     * Unlike Flutter, this throws no IllegalStateException when startInitialization was skipped.
     */
    public void ensureInitializationComplete(Context context, String[] args) {
      initialized = true;
    }
  }
}
