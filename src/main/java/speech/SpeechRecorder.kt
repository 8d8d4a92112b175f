/*
 * Records speech with LingoRecorder into a WAV file, strips the header to raw PCM, and optionally
 * prepends the PCM at extraAudioPath. In ELEVATING mode it emits a QueuedOperation at once; in CUT
 * mode it opens a Flutter page and emits once an edited path comes back over EventBridge. evaluate
 * scores a PCM file through SpeechEvaluator and parses the JSON into a PronunciationItem.
 * statusListener must be set before recording ends or volume arrives, since it is dereferenced
 * with !!. lingoRecorder exists only after recordToFile is subscribed.
 */
package speech

import android.content.Context
import app.channel.EventBridge
import app.session.FlutterLauncher
import app.ui.BridgeWebViewClient
import app.util3.FileUtils
import app.util3.JsonCodec
import app.util3.PcmEditor
import app.util3.QueuedOperation
import app.util3.RecordMode
import com.liulishuo.engzo.lingorecorder.LingoRecorder
import com.ll100.leaf.vendor.st.NotEnoughDataException
import com.ll100.leaf.vendor.st.SkEgnError
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigDecimal
import java.nio.ByteBuffer
import java.nio.ByteOrder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import org.json.JSONObject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class SpeechRecorder(
    var context: Context,
    var recordingDir: File,
    val bridge: BridgeWebViewClient
) {
    /**
     * Assigned only in startRecording; calling stopRecording before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lingoRecorder: LingoRecorder
    private var statusListener: RecorderCallback? = null
    /**
     * Decides in onRecordStop whether the result is emitted directly or routed through the cut
     * page.
     */
    var mode: RecordMode = RecordMode.ELEVATING
    /**
     * When set, this file's audio is concatenated ahead of each new recording.
     */
    var extraAudioPath: String? = null

    interface RecorderCallback {
        fun onVolume(level: Double)
        fun onFinished()
    }

    /**
     * Counts the samples in the file using the given format, emits exactly one QueuedOperation,
     * and completes the stream.
     */
    fun emitResult(
        mode: RecordMode,
        outputFile: String,
        sampleRate: Int,
        bitDepth: Int,
        channels: Int,
        subscriber: ObservableEmitter<QueuedOperation>
    ) {
        val totalSamples = PcmEditor.countSamples(File(outputFile), sampleRate, bitDepth, channels)
        subscriber.onNext(QueuedOperation(mode, outputFile, totalSamples))
        subscriber.onComplete()
    }

    fun stopRecording() {
        lingoRecorder.x()
    }

    fun setStatusListener(speechStatusListener: RecorderCallback) {
        statusListener = speechStatusListener
    }

    fun recordToFile(outputFile: File): Observable<QueuedOperation> {
        // Recording begins only on subscription, and results are observed on the Android main
        // thread.
        return Observable.create<QueuedOperation> { subscriber ->
            startRecording(this, outputFile, subscriber)
        }.observeOn(AndroidSchedulers.mainThread())
    }

    fun recordToTempFile(): Observable<QueuedOperation> {
        return try {
            // An IOException from creating the temp file becomes an error Observable rather than
            // being thrown to the caller.
            val tempFile = FileUtils.createTempFile(".wav", recordingDir)
            recordToFile(tempFile)
        } catch (e: IOException) {
            Observable.error(e)
        }
    }

    fun evaluate(
        pcmFilePath: String,
        content: String,
        rows: Int,
        precision: BigDecimal,
        subjectCode: String,
        useEnglishPhonetics: Boolean
    ): Observable<PronunciationItem> {
        // Here rows travels into SpeechEvaluator's age slot and selects the age group;
        // useEnglishPhonetics becomes usingMandarin.
        return Observable.create { subscriber ->
            evaluateSpeech(subjectCode, this, content, pcmFilePath, rows, useEnglishPhonetics, precision, subscriber)
        }
    }

    companion object {
        /**
         * Reads the 44-byte WAV header as little-endian fields at their standard offsets. It
         * writes the samples to a sibling .pcm file, so "/r/a.wav" becomes "/r/a.pcm", and returns
         * that path along with sampleRate, channels and bitDepth.
         */
        fun parseWavFile(recordFilePath: String): Pair<String, Map<String, Int>> {
            val recordFile = File(recordFilePath)
            val tmpOutputFile = File(recordFile.parentFile, "${recordFile.nameWithoutExtension}.pcm")
            val inputStream = FileInputStream(recordFile)
            val header = ByteArray(44)
            inputStream.read(header)
            // Offset 16 holds the format-chunk length in the standard layout; despite its name,
            // this value is used only to choose the skip below.
            val channelCount = ByteBuffer.wrap(header, 16, 4).order(ByteOrder.LITTLE_ENDIAN).int
            val audioFormat = ByteBuffer.wrap(header, 20, 2).order(ByteOrder.LITTLE_ENDIAN).short
            val channels = ByteBuffer.wrap(header, 22, 2).order(ByteOrder.LITTLE_ENDIAN).short
            val sampleRate = ByteBuffer.wrap(header, 24, 4).order(ByteOrder.LITTLE_ENDIAN).int
            val sampleDepth = ByteBuffer.wrap(header, 34, 2).order(ByteOrder.LITTLE_ENDIAN).short

            // Check if it's PCM format
            if (audioFormat.toInt() != 1) {
                throw IllegalArgumentException("WAV file is not PCM format.")
            }

            // Skip the extra format bytes that precede the samples when the header is longer than 44 bytes
            if (channelCount == 16) {
                inputStream.skip(0)
            } else {
                // Any value other than 16 skips exactly 2 bytes, which leaves the stream at offset
                // 46 and matches an 18-byte format chunk.
                inputStream.skip(46 - 44)
            }
            // Copies every remaining byte, data-chunk contents included, into the .pcm file.
            FileUtils.copyStream(inputStream, FileOutputStream(tmpOutputFile))
            inputStream.close()

            return Pair(tmpOutputFile.absolutePath, mapOf("sampleRate" to sampleRate, "channels" to channels.toInt(), "bitDepth" to sampleDepth.toInt()))
        }

        /**
         * Builds a fresh LingoRecorder on every call. The lambda given to s forwards to
         * onRecordStop, the one given to t forwards to onVolumeLevel, and w receives the output
         * file's absolute path.
         */
        private fun startRecording(evaluator: SpeechRecorder, outputFile: File, subscriber: ObservableEmitter<QueuedOperation>) {
            evaluator.lingoRecorder = LingoRecorder()
            evaluator.lingoRecorder.s { error, result -> onRecordStop(evaluator, subscriber, error, result) }
            evaluator.lingoRecorder.t { onVolumeLevel(evaluator, it) }
            evaluator.lingoRecorder.w(outputFile.absolutePath)
        }

        private fun onRecordStop(
            evaluator: SpeechRecorder,
            subscriber: ObservableEmitter<QueuedOperation>,
            error: Throwable?,
            result: LingoRecorder.c_2.a_2
        ) {
            // A recorder error goes straight to the subscriber, and no conversion or callback
            // happens.
            if (error != null) {
                subscriber.onError(error)
                return
            }
            // The value of d() is asserted non-null and treated as the recorded WAV path.
            val recordFilePath = result.d()!!
            val (convertedFilePath, parameter) = parseWavFile(recordFilePath)
            var outputFilePath = convertedFilePath

            // onFinished fires after header parsing but before concatenation or the cut page, so
            // it does not mean a result has been emitted.
            evaluator.statusListener!!.onFinished()

            val sampleRate = parameter["sampleRate"]!!
            val bitDepth = parameter["bitDepth"]!!
            val channels = parameter["channels"]!!


            // The earlier audio comes first and the new PCM second; whatever path concatFiles
            // returns becomes the output.
            evaluator.extraAudioPath?.let {
                outputFilePath = PcmEditor.concatFiles(File(it), File(outputFilePath))
            }

            // In CUT mode the listener is registered before the page launches, so the
            // "get_pcm_path" reply cannot arrive unheard; emission waits for that reply.
            if (evaluator.mode == RecordMode.CUT) {
                EventBridge.addListener("get_pcm_path") { id, arguments ->
                    onCutPcmReady(evaluator, sampleRate, bitDepth, channels, subscriber, id, arguments)
                }
                FlutterLauncher.launch(
                    evaluator.context,
                    "audioCutPage",
                    mapOf("pcmFilePath" to outputFilePath, "sampleRate" to sampleRate, "bitDepth" to bitDepth, "channels" to channels)
                )
            } else {
                evaluator.emitResult(RecordMode.ELEVATING, outputFilePath, sampleRate, bitDepth, channels, subscriber)
            }
        }

        private fun onCutPcmReady(
            evaluator: SpeechRecorder,
            sampleRate: Int,
            bitDepth: Int,
            channels: Int,
            subscriber: ObservableEmitter<QueuedOperation>,
            id: String,
            arguments: Map<String, Any?>
        ) {
            // A missing or non-string pcmFilePath makes this cast throw. The edited file is
            // emitted with the format values from the original recording.
            val pcmFilePath = arguments["pcmFilePath"] as String
            evaluator.emitResult(RecordMode.CUT, pcmFilePath, sampleRate, bitDepth, channels, subscriber)
        }

        private fun onVolumeLevel(evaluator: SpeechRecorder, level: Double) {
            // Only positive levels are forwarded, as their distance from 30: 45 gives 15, and 10
            // gives 20.
            if (level > 0) {
                evaluator.statusListener!!.onVolume(Math.abs(level - 30))
            }
        }

        private fun evaluateSpeech(
            language: String,
            evaluator: SpeechRecorder,
            referenceText: String,
            pcmFilePath: String,
            rows: Int,
            useEnglishPhonetics: Boolean,
            precision: BigDecimal,
            subscriber: ObservableEmitter<PronunciationItem>
        ) {
            // "english" selects para.eval; every other subject code selects para.eval.cn. The
            // question type is always 0.
            val coreType = if (language == "english") "para.eval" else "para.eval.cn"
            val speechEvaluator = SpeechEvaluator(evaluator.context)
            speechEvaluator.evaluate(coreType, referenceText, 0, pcmFilePath, rows, usingMandarin = useEnglishPhonetics)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext { throwable ->
                    if (throwable is NotEnoughDataException) {
                        return@onErrorResumeNext Observable.just("")
                    }
                    return@onErrorResumeNext Observable.error(throwable)
                }
                .subscribe({ result ->
                    parseEvaluationResult(pcmFilePath, precision, subscriber, result)
                }, { throwable ->
                    subscriber.onError(throwable)
                })
        }

        private fun parseEvaluationResult(
            pcmFilePath: String,
            precision: BigDecimal,
            subscriber: ObservableEmitter<PronunciationItem>,
            result: String
        ) {
            // An empty result yields a blank PronunciationItem that still carries the PCM file and
            // is generated with the precision.
            if (result.isEmpty()) {
                val pronunciationItem = PronunciationItem()
                pronunciationItem.tmpPcmFile = File(pcmFilePath)
                pronunciationItem.generate(precision)
                subscriber.onNext(pronunciationItem)
                return
            }

            val error = SkEgnError(result)
            if (error.verifyJsonError()) {
                // Error 53001 found inside the JSON gets the same blank-item treatment; any other
                // engine error is forwarded as onError.
                if (error.errorId() == 53001) {
                    val pronunciationItem = PronunciationItem()
                    pronunciationItem.tmpPcmFile = File(pcmFilePath)
                    pronunciationItem.generate(precision)
                    subscriber.onNext(pronunciationItem)
                } else {
                    subscriber.onError(error)
                }
            } else {
                // On success, the "result" field is decoded into PronunciationItem; getString
                // throws JSONException if that key is absent.
                val jsonObject = JSONObject(result)
                val speechResult = jsonObject.getString("result")
                val pronunciationItem = JsonCodec.fromJson<PronunciationItem>(speechResult, PronunciationItem::class.java)
                pronunciationItem.tmpPcmFile = File(pcmFilePath)
                pronunciationItem.generate(precision)
                subscriber.onNext(pronunciationItem)
            }
        }
    }
}
