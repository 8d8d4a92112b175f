/*
 * Shared helpers for the channel tests. They reach the engine that MainApplication cached, play
 * Dart's part by sending method calls to host handlers, and pump the Robolectric main looper until
 * an answer arrives. callHost waits through waitFor, which uses a ten-second deadline. wav writes
 * the audio files that the speech and bridge tests feed to the recorder and scorers.
 */
package app.channel

import android.os.Looper
import com.ll100.leaf.MainApplication
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The messenger of the cached engine that MainApplication set the channels up on. The handlers
 * keep the first messenger they are given, as in the app's one process; in a test run that is
 * the first test's.
 */
private val channelMessenger: DartExecutor by lazy { FlutterEngineCache.getInstance().get("leaf_engine")!!.dartExecutor }

/**
 * The first call resolves the lazy messenger, so tests call this before opening a page.
 */
fun dart(): DartExecutor = channelMessenger

/**
 * Throws ClassCastException if the test application is not a MainApplication.
 */
fun app() = RuntimeEnvironment.getApplication() as MainApplication

/** Calls the host as the Dart side does and waits for the answer, running the main looper. */
fun callHost(channel: String, method: String, arguments: Any? = null): Any? {
    // Stays null until one of the three callbacks fires; error and notImplemented become failures,
    // so getOrThrow fails the test with the code and message.
    var answer: Result<Any?>? = null
    dart().callHost(channel, method, arguments, object : MethodChannel.Result {
        override fun success(result: Any?) { answer = Result.success(result) }
        override fun error(code: String, message: String?, details: Any?) { answer = Result.failure(Exception("$code $message")) }
        override fun notImplemented() { answer = Result.failure(Exception("not implemented: $method")) }
    })
    waitFor { answer != null }
    return answer!!.getOrThrow()
}

fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    // The condition is checked before each idle, so one that is already true returns at once
    // without running the looper.
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    // Asserting once more turns a timeout into a test failure instead of a silent return.
    assertTrue("not met in time", condition())
}

/** A 16 kHz mono WAV: a 440 Hz tone for each (start, end) second pair, silence elsewhere. */
fun wav(file: File, seconds: Double, vararg tones: Pair<Double, Double>): File {
    // 16000 samples per second, so a 2.0-second file has 32000 samples, 64000 data bytes and 64044
    // bytes in all.
    val samples = (seconds * 16000).toInt()
    val bytes = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
    // The 44-byte header holds the RIFF size of 36 plus the data bytes and a 16-byte format chunk:
    // PCM format 1, one channel, 16000 Hz, byte rate 32000, block align 2 and 16 bits. The data
    // chunk size follows.
    bytes.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(16000).putInt(32000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(samples * 2)
    for (i in 0 until samples) {
        val t = i / 16000.0
        // A sample is loud when its time falls in a half-open [start, end) pair; the pair 0.1 to
        // 0.4 covers samples 1600 through 6399.
        val loud = tones.any { t >= it.first && t < it.second }
        // An amplitude of 8000 stays well inside the signed 16-bit range.
        bytes.putShort(if (loud) (8000 * Math.sin(2 * Math.PI * 440 * t)).toInt().toShort() else 0)
    }
    file.writeBytes(bytes.array())
    return file
}
