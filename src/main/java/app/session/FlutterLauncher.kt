package app.session

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

/**
 * Starts the Flutter `BaseFlutterActivity` on the cached engine with a given page name and arguments.
 */
object FlutterLauncher {

    /**
     * This class is resolved by name at run time. If it is renamed or removed, getActivityClass
     * throws ClassNotFoundException.
     */
    const val activityClassName = "com.ll100.leaf.BaseFlutterActivity"

    fun getActivityClass(): Class<out Activity> {
        return Class.forName(activityClassName).asSubclass(Activity::class.java)
    }

    /**
     * Construct an intent for our FlutterActivity.
     *
     * @param context     context to use
     * @param pageName    initial Flutter route
     * @param arguments   route parameters handed over to Flutter
     * @param opaque      true for an opaque background, false for a transparent one
     */
    fun createIntent(
        context: Context,
        pageName: String,
        arguments: Map<String, Any?> = emptyMap(),
        opaque: Boolean = true
    ): Intent {
        // The engine must already be cached under "leaf_engine". Because destroyEngineWithActivity
        // is false, closing the activity leaves the shared engine alive.
        val intent = FlutterActivity
            .withCachedEngine("leaf_engine")
            .backgroundMode(
                if (opaque)
                    FlutterActivityLaunchConfigs.BackgroundMode.opaque
                else
                    FlutterActivityLaunchConfigs.BackgroundMode.transparent
            )
            .destroyEngineWithActivity(false)
            .build(context)

        // This replaces the class set by the builder, so the app's own subclass is started.
        intent.setClass(context, getActivityClass())
        intent.putExtra("initialFlutterRoute", pageName)
        // The map is copied into a HashMap so it can be put as a Serializable extra. Its values
        // must be serializable as well.
        intent.putExtra("initialFlutterRouteParams", java.util.HashMap(arguments))

        return intent
    }

    /**
     * Convenience: construct and launch the intent in one call.
     */
    fun launch(
        context: Context,
        pageName: String,
        arguments: Map<String, Any?> = emptyMap(),
        opaque: Boolean = true
    ) {
        val intent = createIntent(context, pageName, arguments, opaque)
        if (context !is Activity) {
            // Needed when calling from non-Activity contexts
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
