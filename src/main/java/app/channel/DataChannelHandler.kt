/*
 * Serves a Flutter method channel named "dataChannel", answering Dart calls by method name with
 * settings values, stored session data, or the outcome of audio conversion and speech evaluation.
 * setUp must run before any call is handled: it stores the session manager, session store and
 * settings, then registers onMethodCall as the handler. setActivity supplies the activity, which
 * is held weakly and read on every call. Speech evaluation branches do their work on the io
 * scheduler, then switch to the main thread to reply. Gson type tokens decode JSON arguments, and
 * toChannelValue shapes outgoing route parameters.
 */
package app.channel

import android.app.Activity
import app.courseware.Keypoint
import app.courseware.TimedComment
import app.session.AppConfig
import app.session.SessionManager
import app.session.SessionStore
import app.speech.AudioRecognizer
import app.speech2.SpeechRecorder
import app.util3.JsonCodec
import com.google.gson.reflect.TypeToken
import com.ll100.leaf.BaseFlutterActivity
import com.ll100.leaf.vendor.st.NotEnoughDataException
import com.ll100.leaf.vendor.st.SkEgnError
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.lang.ref.WeakReference
import java.math.BigDecimal
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import speech.PronunciationItem
import speech.RecordingSession
import speech.SpeechEvaluator
import speech.SpeechRecorder as WavReader

/**
 * As an object, its fields are process-wide, so one channel and one set of dependencies serve
 * every activity that calls setActivity.
 */
object DataChannelHandler {

    private const val CHANNEL_NAME = "dataChannel"
    /**
     * Non-null once setUp has run; it doubles as the flag that makes setUp run only once.
     */
    private var channel: MethodChannel? = null
    /**
     * Held weakly so this singleton does not keep a finished activity alive; reads may return null
     * after it is collected.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var sessionManager: SessionManager? = null
    private var session: SessionStore? = null
    private var settings: AppConfig? = null

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    /**
     * Only the first call takes effect; later calls return early and keep the first messenger,
     * manager, store and settings, even if different ones are passed.
     */
    fun setUp(messenger: BinaryMessenger, sessionManager: SessionManager, session: SessionStore, settings: AppConfig) {
        if (channel != null) return
        this.sessionManager = sessionManager
        this.session = session
        this.settings = settings
        channel = MethodChannel(messenger, CHANNEL_NAME).apply {
            setMethodCallHandler { call, result -> onMethodCall(call, result) }
        }
    }

    /**
     * Only sessionManager is checked, but setUp assigns it together with session and settings, so
     * the two non-null assertions below hold once this check passes.
     */
    private fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (sessionManager == null) {
            result.error("NOT_INITIALIZED", "SessionManager not initialized", null)
            return
        }
        val session = this.session!!
        val settings = this.settings!!
        val activity = activityRef?.get()

        when (call.method) {
            "appstoreUrl" -> result.success((activity as? BaseFlutterActivity)?.appPath ?: "")
            "antiBlueLightMode" -> result.success(settings.isAntiBlueLight)
            "debugMode" -> result.success(settings.isStaging)
            "teacherSimpleMode" -> result.success(settings.isSimpleMode)
            "channel" -> result.success(settings.releaseChannel)
            "flavor" -> result.success(FlavorProvider().flavor())
            "baseUrl" -> result.success(settings.leafApiBaseUrl)
            "phyllBaseUrl" -> result.success(settings.phyllApiBaseUrl)
            "recordingDirPath" -> result.success(settings.recordingDir.absolutePath)
            "wechatBind" -> result.success(settings.properties.getProperty("WECHAT_BIND") == "true")
            "initialFlutterRoute" -> {
                // Replies with null when the activity is gone or is not a BaseFlutterActivity.
                result.success((activity as? BaseFlutterActivity)?.initialRoute)
            }

            "initialFlutterRouteParams" -> {
                val routeParams = (activity as? BaseFlutterActivity)?.initialRouteParams
                // The route parameters pass through toChannelValue so that only types the channel
                // codec can carry reach Dart.
                result.success(toChannelValue(routeParams))
            }

            "credentials" -> result.success((activity as? BaseFlutterActivity)?.authorization ?: "")
            "promptRevision" -> {
                // The Dart number is widened to Long because the stored revision map is looked up
                // by a Long key; a missing entry replies with null.
                val textbookId = call.argument<Number>("textbookId")!!.toLong()
                val revisionMap = session.textbookPromptRevisions.get()
                result.success((revisionMap ?: HashMap())[textbookId])
            }

            "selectedSchoolbookIds" -> {
                val schoolbookMap = session.selectedSchoolbookIds.get()
                // An unset map is sent as the JSON of an empty map rather than null.
                result.success(JsonCodec.toJson(schoolbookMap ?: HashMap<String, Long>()))
            }

            "convertWavToPcm" -> {
                val wavFilePath = call.argument<String>("path")!!
                // Only the first element of the pair returned by parseWavFile is sent back.
                result.success(WavReader.parseWavFile(wavFilePath).first)
            }

            "pcmToM4a" -> {
                val pcmFilePath = call.argument<String>("pcmFilePath")!!
                val targetPath = call.argument<String>("targetPath")!!
                // Success replies with the target path the caller passed in; the completion
                // callback does nothing, so the reply comes from onNext.
                RecordingSession.encodeToM4a(pcmFilePath, targetPath)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result.success(targetPath) },
                        { error -> result.error("ENCODE_FAILED", error.message, null) },
                        { })
            }

            "evaluatorChineseSpeechInput" -> {
                // After onErrorResumeNext, every error becomes a successful reply: no data gives
                // "", an engine error gives its JSON, and anything else gives its message or "".
                val filePath = call.argument<String>("path")!!
                activity?.let { act ->
                    AudioRecognizer(act, filePath)
                        .recognize()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext { error ->
                            when (error) {
                                is NotEnoughDataException -> Observable.just("")
                                is SkEgnError -> Observable.just(error.json)
                                else -> Observable.just(error.message.orEmpty())
                            }
                        }
                        .subscribe { data ->
                            result.success(data)
                        }
                }
            }

            "evaluatorEnglishSpeechInput" -> {
                val filePath = call.argument<String>("path")!!
                val ms = call.argument<Number>("age")!!.toInt()
                activity?.let { act ->
                    SpeechEvaluator(act)
                        .evaluate("asr.rec", "", 0, filePath, ms)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext { error ->
                            when (error) {
                                is NotEnoughDataException -> Observable.just("")
                                else -> Observable.error(error)
                            }
                        }
                        .subscribe { data ->
                            result.success(data)
                        }
                }
            }


            "elevated" -> {
                val filePath = call.argument<String>("path")!!
                val text = call.argument<String>("content")!!
                val subjectCode = call.argument<String>("subjectCode")!!
                // Any subject other than "english" selects the Chinese type; for example, "math"
                // gives "para.eval.cn".
                val coreType = if (subjectCode == "english") "para.eval" else "para.eval.cn"
                val ms = call.argument<Number>("age")!!.toInt()
                val py = call.argument<Boolean>("py")!!
                activity?.let { act ->
                    SpeechEvaluator(act)
                        .evaluate(coreType, text, 0, filePath, ms, usingMandarin = py)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext { error ->
                            when (error) {
                                is NotEnoughDataException -> Observable.just("")
                                is SkEgnError -> Observable.just(error.json)
                                else -> Observable.just(error.message.orEmpty())
                            }
                        }
                        .subscribe { data ->
                            result.success(data)
                        }
                }
            }

            "evaluatorShengtongInput" -> {
                val filePath = call.argument<String>("path")!!
                val ms = call.argument<Number>("age")!!.toInt()
                val correctAnswers = call.argument<List<String>>("correctAnswers")
                val refText = correctAnswers?.joinToString("|") { it.replace("[ANY]", "anarchy") } ?: ""
                val shengtongOpenType = call.argument<Number>("shengtongOpenType")!!.toInt()
                val mItems = call.argument<String>("keyPoints")!!
                // The key points arrive as a JSON string and are decoded through
                // ItemListTypeToken, so the list keeps its Keypoint element type.
                val keypoints = JsonCodec.fromJson<List<Keypoint>>(mItems, ItemListTypeToken().type)
                activity?.let { act ->
                    SpeechEvaluator(act)
                        .evaluate("open.eval", refText, shengtongOpenType, filePath, ms, keypoints)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext { error ->
                            when (error) {
                                is NotEnoughDataException -> Observable.just("")
                                else -> Observable.error(error)
                            }
                        }
                        .subscribe { data ->
                            result.success(data)
                        }
                }
            }

            "evaluatorRepeatInput" -> {
                // Each answer is evaluated against the same recording, and concat runs the
                // evaluations one after another in answer order. With an empty answer list, reduce
                // emits nothing, so no success reply is sent.
                val filePath = call.argument<String>("path")!!
                val ms = call.argument<Number>("age")!!.toInt()
                val correctAnswers = call.argument<List<String>>("correctAnswers")
                val coreType = call.argument<String>("coreType")!!
                activity?.let { act ->
                    correctAnswers?.let { answers ->
                        // evaluate each answer individually, pick highest score
                        val evaluations = answers.map { answer ->
                            SpeechEvaluator(act)
                                .evaluate(coreType, answer, 0, filePath, ms)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorResumeNext { error ->
                                    when (error) {
                                        is NotEnoughDataException -> Observable.just("")
                                        else -> Observable.error(error)
                                    }
                                }
                        }
                        // The reduce keeps the earlier result only when its score is strictly
                        // higher, so on a tie the later answer's result wins. Each non-empty result
                        // has to be JSON with a "result" string field, because parseScore reads
                        // that field; an empty result ranks below any scored one.
                        Observable.concat(evaluations)
                            .reduce { it1, it2 -> if (parseScore(it1) > parseScore(it2)) it1 else it2 }
                            .toObservable()
                            .subscribe { data -> result.success(data) }
                    } ?: result.error("INVALID_ARGUMENT", "correctAnswers is required", null)
                }
            }

            "startTranscoding" -> {
                // All of these arguments are parsed before skEgnResultItems is checked, so a call
                // missing that field still needs every other argument to be present.
                val sItems = call.argument<String>("speakableItemStrings")!!
                val items = JsonCodec.fromJson<List<TimedComment>>(sItems, SpeakableItemListTypeToken().type)
                val mergedRecordFilePath = call.argument<String>("mergedRecordFilePath")!!
                val mergedRecordFile = File(mergedRecordFilePath)
                val cachedRecordFilePath = call.argument<String>("cachedRecordFilePath")!!
                val cachedRecordFile = File(cachedRecordFilePath)
                val precision = call.argument<String>("precision")!!
                val mResult = call.argument<String>("skEgnResultItems")
                val recordingSession = if (mResult != null) {
                    // Each decoded item carries only its temporary PCM path, so the File is
                    // rebuilt from that path before generate runs with the caller's precision
                    // string as a BigDecimal.
                    val values = JsonCodec.fromJson<List<PronunciationItem>>(mResult, SkEgnResultListTypeToken().type)
                    // The session is sized by the count of timed comments, while items are stored
                    // at their index in the decoded result list.
                    RecordingSession(items.size, settings.recordingDir).apply {
                        values.forEachIndexed { index, item ->
                            item.tmpPcmFile = item.tmpPcmFilePath?.let { File(it) }
                            item.generate(BigDecimal(precision))
                            putItem(index, item)
                        }

                        // Both files are set after all items are stored, and before SpeechRecorder
                        // reads the session.
                        this.mergedRecordFile = mergedRecordFile
                        this.cachedRecordFile = cachedRecordFile
                    }
                } else {
                    null
                }

                if (recordingSession == null) return result.error("INVALID_ARGUMENT", "skEgnResultItems is required", null)
                // A successful reply sends the entries as JSON. An error is shown on the activity
                // and not sent to Dart, and completion asks the activity to refresh.
                SpeechRecorder(items, recordingSession).observeEntriesOrNull().subscribe(
                    { entries -> result.success(JsonCodec.toJson(entries)) },
                    { error -> (activity as? BaseFlutterActivity)?.alertError(error) },
                    { (activity as? BaseFlutterActivity)?.refresh() })
            }

            else -> result.notImplemented()
        }
    }

    /**
     * Returns -1 for an empty result. Otherwise it reads the "result" string field, decodes it as
     * a PronunciationItem, runs generate with a fixed 0.94 instead of a caller-supplied precision,
     * and wraps the item's score. JSONObject throws if the field is missing or the text is not
     * JSON.
     */
    private fun parseScore(data: String): BigDecimal {
        if (data.isEmpty()) return BigDecimal.ONE.negate()
        val innerData = JSONObject(data).getString("result")
        val pronunciationItem = JsonCodec.fromJson<PronunciationItem>(innerData, PronunciationItem::class.java)
        pronunciationItem.generate(BigDecimal(0.94))
        return BigDecimal(pronunciationItem.score)
    }

    /**
     * Recursively converts a value into types the standard Flutter message codec accepts: Float is
     * widened to Double, Byte and Short become Int, arrays become lists, and any other type
     * becomes null. For example, mapOf(1 to 2.5f) becomes {"1": 2.5}.
     */
    private fun toChannelValue(value: Any?): Any? {
        return when (value) {
            null -> null
            is String, is Boolean, is Int, is Long, is Double, is ByteArray -> value
            is Float -> value.toDouble()
            is Byte, is Short -> value.toInt()
            is Map<*, *> -> value.mapKeys { (k, _) -> k.toString() }
                .mapValues { (_, v) -> toChannelValue(v) }

            is List<*> -> value.map { toChannelValue(it) }
            is Array<*> -> value.map { toChannelValue(it) }
            else -> null
        }
    }

    /**
     * These subclasses capture the full generic list type at runtime, which Gson needs to decode
     * elements as PronunciationItem, Keypoint and TimedComment rather than as untyped maps.
     */
    class SkEgnResultListTypeToken : TypeToken<List<PronunciationItem>>()
    class ItemListTypeToken : TypeToken<List<Keypoint>>()
    class SpeakableItemListTypeToken : TypeToken<List<TimedComment>>()
}
