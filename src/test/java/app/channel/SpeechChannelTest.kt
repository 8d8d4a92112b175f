/*
 * Exercises the speech calls a page makes into the host through named channels, on Robolectric's
 * simulated Android. Each test builds audio files in the app cache, calls a "dataChannel" method
 * through callHost and checks the reply: a score and word list for a read sentence, the chosen
 * reference answer, empty replies for too little audio, an argument error, and wav-to-pcm-to-m4a
 * conversion. The last test drives a SpeechRecorder in cut mode, answers it back through
 * "hostEventChannel", and checks that events also travel from native code to the Dart side.
 */
package app.channel

import android.content.Intent
import app.ui.BridgeWebViewClient
import app.util3.QueuedOperation
import app.util3.RecordMode
import com.liulishuo.engzo.lingorecorder.LingoRecorder
import com.ll100.leaf.BaseFlutterActivity
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import speech.SpeechRecorder

@RunWith(RobolectricTestRunner::class)
class SpeechChannelTest {
    private lateinit var activity: BaseFlutterActivity
    private lateinit var dir: File
    /** "I like it" spoken as three words. */
    private lateinit var threeWords: File

    @Before
    fun openPage() {
        dart()
        activity = Robolectric.buildActivity(BaseFlutterActivity::class.java).setup().get()
        dir = app().cacheDir
        // The file is two seconds long with three separate spans of sound, one for each word of
        // the reference sentence.
        threeWords = wav(File(dir, "three.wav"), 2.0, 0.1 to 0.4, 0.7 to 1.0, 1.3 to 1.6)
    }

    @Test
    fun englishReadingIsScoredForItsText() {
        val reply = callHost("dataChannel", "elevated", mapOf("path" to threeWords.path, "content" to "I like it",
            "subjectCode" to "english", "age" to 10, "py" to false))
        val result = JSONObject(reply as String).getJSONObject("result")
        // Full marks are expected within 0.01, and the details list must hold one entry per word,
        // in spoken order.
        assertEquals(100.0, result.getDouble("overall"), 0.01)
        val words = result.getJSONArray("sentences").getJSONObject(0).getJSONArray("details")
        assertEquals(listOf("I", "like", "it"), (0 until words.length()).map { words.getJSONObject(it).getString("word") })
    }

    @Test
    fun repeatInputAnswersTheBestFittingAnswer() {
        val reply = callHost("dataChannel", "evaluatorRepeatInput", mapOf("path" to threeWords.path, "age" to 10,
            "coreType" to "sent.eval", "correctAnswers" to listOf("go", "I like it", "I like it very much today")))
        assertEquals("I like it", JSONObject(reply as String).getString("refText"))
    }

    @Test
    fun tooLittleAudioAnswersEmpty() {
        // A one-second file with a single tenth-of-a-second span; both scoring methods must answer
        // an empty string rather than throw.
        val short = wav(File(dir, "short.wav"), 1.0, 0.2 to 0.3)
        assertEquals("", callHost("dataChannel", "elevated", mapOf("path" to short.path, "content" to "go",
            "subjectCode" to "english", "age" to 10, "py" to false)))
        assertEquals("", callHost("dataChannel", "evaluatorEnglishSpeechInput", mapOf("path" to short.path, "age" to 10)))
    }

    @Test
    fun transcodingWithoutSavedResultsAnswersAnError() {
        // The arguments leave out skEgnResultItems, so the call fails, and the message carries the
        // error code followed by the text.
        val error = assertThrows(Exception::class.java) {
            callHost("dataChannel", "startTranscoding", mapOf("speakableItemStrings" to "[]", "precision" to "0.94",
                "mergedRecordFilePath" to File(dir, "merged.m4a").path, "cachedRecordFilePath" to File(dir, "cached.pcm").path))
        }
        assertEquals("INVALID_ARGUMENT skEgnResultItems is required", error.message)
    }

    @Test
    fun wavBecomesPcmAndPcmBecomesM4a() {
        val pcm = callHost("dataChannel", "convertWavToPcm", mapOf("path" to threeWords.path)) as String
        // The pcm output must equal the wav bytes after the standard 44-byte header, so the
        // conversion leaves the samples untouched.
        assertArrayEquals(threeWords.readBytes().copyOfRange(44, threeWords.length().toInt()), File(pcm).readBytes())

        val m4a = File(dir, "out.m4a")
        assertEquals(m4a.path, callHost("dataChannel", "pcmToM4a", mapOf("pcmFilePath" to pcm, "targetPath" to m4a.path)))
        // Robolectric's MediaCodec passes samples through and its MediaMuxer writes them with no MP4
        // boxes, so only the written track is checked here, not AAC or the m4a container.
        assertTrue(m4a.length() > 0)
    }

    @Test
    fun cutPageAnswersTheRecorderThroughTheEventChannel() {
        // This is set before the recorder is built, so recording reads this file in place of a
        // live microphone.
        LingoRecorder.microphone = threeWords
        val recorder = SpeechRecorder(activity, dir, BridgeWebViewClient()).apply { mode = RecordMode.CUT }
        recorder.setStatusListener(object : SpeechRecorder.RecorderCallback {
            override fun onVolume(level: Double) {}
            override fun onFinished() {}
        })
        var recorded: QueuedOperation? = null
        recorder.recordToFile(File(dir, "take.wav")).subscribe { recorded = it }
        recorder.stopRecording()

        // Stopping in cut mode starts an activity whose intent names the audio cut route.
        val page: Intent = shadowOf(activity).nextStartedActivity
        assertEquals("audioCutPage", page.getStringExtra("initialFlutterRoute"))
        val cut = File(dir, "cut.pcm").apply { writeBytes(ByteArray(32000)) }
        callHost("hostEventChannel", "sendEventToNative", mapOf("key" to "get_pcm_path", "arguments" to mapOf("pcmFilePath" to cut.path)))
        // The operation reaches the subscriber only after the cut path is sent back, and not on
        // the same call, so the test polls until it is set.
        waitFor { recorded != null }
        assertEquals(RecordMode.CUT, recorded!!.mode)
        assertEquals(cut.path, recorded!!.path)
        assertEquals(1, recorded!!.totalSamples)

        var heard: Any? = null
        // Replacing the Dart handler captures what native code sends; the event arrives wrapped as
        // one map holding the key and its arguments.
        dart().setDartHandler("hostEventChannel") { call, _ -> heard = call.arguments }
        EventBridge.sendEventToFlutter("recorded", mapOf("path" to cut.path))
        assertEquals(mapOf("key" to "recorded", "arguments" to mapOf("path" to cut.path)), heard)
    }
}
