package app.channel

import android.app.Application
import android.os.Environment
import android.os.Looper
import app.session.AppConfig
import app.session.MainApplicationable
import app.session.SessionManager
import app.session.SessionStore
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The parts MainApplication builds for the channels, built the same way. */
class ChannelTestApp : Application(), MainApplicationable {
    override val sharedPreferences by lazy { getSharedPreferences("com.ll100.leaf", MODE_PRIVATE) }
    override val settings by lazy {
        AppConfig.create(assets.open("settings.properties"), sharedPreferences, getExternalFilesDir("audio")!!,
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!)
    }
    override val sessionManager by lazy { SessionManager(sharedPreferences) }
    override val session by lazy { SessionStore(sharedPreferences, sessionManager) }
    override val theme get() = TODO()
    override val leafClient get() = TODO()
    override val bundleBus get() = TODO()
    override val wxApi get() = TODO()
    override val bundlesDir get() = TODO()
    override val formulaCache get() = TODO()
    override val bundleTracker get() = TODO()
    override val lifecycleCallbacks get() = TODO()
    override val syncManager get() = TODO()
    override val smallCoinManager get() = TODO()
    override val packageInfo2 get() = TODO()
    override val uuid get() = TODO()
    override fun initAppOnce() = TODO()
    override fun onIdle(idle: Double) = TODO()
    override fun runTask(callback: Runnable) = callback.run()
    override fun initTbsOnce() = TODO()

    /** The cached engine with the channels set up on it, as MainApplication.initFlutterEngine does. */
    fun dart(): DartExecutor {
        FlutterEngineCache.getInstance().get("leaf_engine")?.let { return it.dartExecutor }
        val engine = FlutterEngine(this)
        FlutterEngineCache.getInstance().put("leaf_engine", engine)
        EventBridge.register(engine.dartExecutor)
        ActionChannelPlugin.attach(engine.dartExecutor, sessionManager, session, settings)
        DataChannelHandler.setUp(engine.dartExecutor, sessionManager, session, settings)
        return engine.dartExecutor
    }
}

fun app() = RuntimeEnvironment.getApplication() as ChannelTestApp

/** Calls the host as the Dart side does and waits for the answer, running the main looper. */
fun callHost(channel: String, method: String, arguments: Any? = null): Any? {
    var answer: Result<Any?>? = null
    app().dart().callHost(channel, method, arguments, object : MethodChannel.Result {
        override fun success(result: Any?) { answer = Result.success(result) }
        override fun error(code: String, message: String?, details: Any?) { answer = Result.failure(Exception("$code $message")) }
        override fun notImplemented() { answer = Result.failure(Exception("not implemented: $method")) }
    })
    waitFor { answer != null }
    return answer!!.getOrThrow()
}

fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue("not met in time", condition())
}

/** A 16 kHz mono WAV: a 440 Hz tone for each (start, end) second pair, silence elsewhere. */
fun wav(file: File, seconds: Double, vararg tones: Pair<Double, Double>): File {
    val samples = (seconds * 16000).toInt()
    val bytes = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
    bytes.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(16000).putInt(32000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(samples * 2)
    for (i in 0 until samples) {
        val t = i / 16000.0
        val loud = tones.any { t >= it.first && t < it.second }
        bytes.putShort(if (loud) (8000 * Math.sin(2 * Math.PI * 440 * t)).toInt().toShort() else 0)
    }
    file.writeBytes(bytes.array())
    return file
}
