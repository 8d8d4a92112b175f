// Stand-in for the Flutter embedding (not served): an activity on a cached engine. No Dart code
// runs, so it plays the Dart program's first step: it asks the host which page to show (the app's
// "dataChannel", method "initialFlutterRoute") and shows a plain view naming that page.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

public class FlutterActivity extends Activity {
  private TextView pageView;

  public static CachedEngineIntentBuilder withCachedEngine(String cachedEngineId) {
    return new CachedEngineIntentBuilder(FlutterActivity.class, cachedEngineId);
  }

  public static class CachedEngineIntentBuilder {
    private final Class<? extends FlutterActivity> activityClass;
    private final String cachedEngineId;
    private boolean destroyEngineWithActivity = false;
    private FlutterActivityLaunchConfigs.BackgroundMode backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque;

    CachedEngineIntentBuilder(Class<? extends FlutterActivity> activityClass, String cachedEngineId) {
      this.activityClass = activityClass;
      this.cachedEngineId = cachedEngineId;
    }

    public CachedEngineIntentBuilder destroyEngineWithActivity(boolean destroyEngineWithActivity) {
      this.destroyEngineWithActivity = destroyEngineWithActivity;
      return this;
    }

    public CachedEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode backgroundMode) {
      this.backgroundMode = backgroundMode;
      return this;
    }

    /**
     * The destroy and background extras are written here but never read back by this stub, so
     * neither has any effect.
     */
    public Intent build(Context context) {
      return new Intent(context, activityClass)
          .putExtra(FlutterActivityLaunchConfigs.EXTRA_CACHED_ENGINE_ID, cachedEngineId)
          .putExtra(FlutterActivityLaunchConfigs.EXTRA_DESTROY_ENGINE_WITH_ACTIVITY, destroyEngineWithActivity)
          .putExtra(FlutterActivityLaunchConfigs.EXTRA_BACKGROUND_MODE, backgroundMode.name());
    }
  }

  /** The cached engine this activity shows, or null when the intent names none that exists. */
  public FlutterEngine getFlutterEngine() {
    // Flutter's own activity throws IllegalStateException when the cached id is not in the cache,
    // and makes an engine of its own when the intent names no id; this stub returns null in both
    // cases, and onStart then asks the host nothing.
    String engineId = getIntent().getStringExtra(FlutterActivityLaunchConfigs.EXTRA_CACHED_ENGINE_ID);
    return engineId == null ? null : FlutterEngineCache.getInstance().get(engineId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pageView = new TextView(this);
    pageView.setGravity(Gravity.CENTER);
    pageView.setText("Flutter");
    setContentView(pageView);
  }

  @Override
  protected void onStart() {
    super.onStart();
    FlutterEngine engine = getFlutterEngine();
    if (engine == null) {
      return;
    }
    engine.getDartExecutor().callHost("dataChannel", "initialFlutterRoute", null, new MethodChannel.Result() {
      @Override public void success(Object route) {
        pageView.setText("Flutter page: " + route);
      }

      @Override public void error(String errorCode, String errorMessage, Object errorDetails) {
        pageView.setText("Flutter page: " + errorMessage);
      }

      @Override public void notImplemented() {
      }
    });
  }
}
