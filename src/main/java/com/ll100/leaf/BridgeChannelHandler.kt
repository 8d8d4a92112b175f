/*
 * Answers Flutter method calls on the channel named bridgeChannel by decoding each call's JSON
 * arguments, passing them to a JavaScript bridge hosted in a web view, and sending the bridge's
 * reply back to Dart. The companion's register builds one handler on the application context and
 * attaches it. While the channel is held, later register calls do nothing. Each branch reads its
 * arguments, names a snake_case bridge function with a payload, and subscribes so that success and
 * error reach the Result on the Android main thread. The dialog evaluation branch first scores
 * audio with a speech evaluator on an io thread and then sends the raw result to the bridge.
 */
package com.ll100.leaf

import android.annotation.SuppressLint
import android.content.Context
import app.courseware.ExamPaper
import app.courseware.Picture
import app.courseware.TestPaper
import app.courseware.WordScore2
import app.channel.TokenBundle
import app.survey.QuizContextBuilder
import app.ui.BridgeWebViewClient as JsBridge
import app.util3.JsonCodec
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.ll100.leaf.ui.common.widget.CommonWebView
import com.ll100.leaf.vendor.st.NotEnoughDataException
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import speech.SpeechEvaluator

class BridgeChannelHandler(val context: Context) :
    MethodChannel.MethodCallHandler {
    /**
     * Built on first use. The synchronized lazy mode means only one bridge and web view are
     * created even if two threads touch it at once. When made through register, the web view gets
     * the application context.
     */
    val engine: JsBridge by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { JsBridge().apply { attach(CommonWebView(context)) } }

    companion object {
        const val CHANNEL_NAME = "bridgeChannel"
        /**
         * A non-null channel is the guard that makes register run once. The handler and channel
         * then live as long as the process.
         */
        private var channel: MethodChannel? = null
        private var instance: BridgeChannelHandler? = null

        fun register(messenger: BinaryMessenger, context: Context) {
            if (channel == null) {
                instance = BridgeChannelHandler(context.applicationContext)
                channel = MethodChannel(messenger, CHANNEL_NAME).apply {
                    this.setMethodCallHandler(instance)
                }
            }
        }
    }

    /**
     * The Disposable returned by each subscribe is not kept, so the lint is silenced. Each request
     * runs until it emits or fails.
     */
    @SuppressLint("CheckResult")
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "processTestPaperEntry" -> {
                // A missing argument makes !! throw inside onMethodCall, before any Rx chain
                // exists, so result.error is not called for it.
                val testPaperInfo = call.argument<String>("testPaperInfo")!!
                val testPaper = JsonCodec.fromJson<TestPaper>(testPaperInfo, TestPaper::class.java)
                engine.call(
                    "process_test_paper_entry", QuizContextBuilder.buildFromTestPaper(testPaper)
                ).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    result.success(it)
                }, { result.error(call.method, it.message, null) })
            }

            "processQuizInfo" -> {
                val quizInfo = call.argument<String>("quizInfo")!!
                val quiz = JsonCodec.fromJson<ExamPaper>(quizInfo, ExamPaper::class.java)
                // Uses the same bridge function as processTestPaperEntry. Only the context builder
                // differs.
                engine.call(
                    "process_test_paper_entry", QuizContextBuilder.buildFromQuiz(quiz)
                ).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    result.success(it)
                }, { result.error(call.method, it.message, null) })
            }

            "convertFormattedContent" -> {
                val formattedContent = call.argument<String>("formattedContent")!!
                // Read as Number because the channel may decode a Dart int as Integer or Long.
                // toInt narrows either one.
                val extra = call.argument<Number>("extra")!!.toInt()
                // The anonymous TypeToken subclass keeps the element type, so Gson builds
                // WordScore2 objects instead of generic maps.
                val typeToken = object : TypeToken<List<WordScore2>>() {}
                val testInfoStr = call.argument<String>("tokenInfos")!!
                val tokenInfos = JsonCodec.fromJson<List<WordScore2>>(testInfoStr, typeToken.type)
                // formatted_content is parsed into a JsonArray, so the bridge receives an array
                // rather than a quoted string.
                engine.call(
                    "convert_formatted_content",
                    mutableMapOf(
                        "formatted_content" to JsonCodec.fromJson(
                            formattedContent, JsonArray::class.java
                        ), "extra" to extra, "token_infos" to tokenInfos
                    )
                ).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    result.success(it)
                }, { result.error(call.method, it.message, null) })
            }

            "convertFormattedContentRaw" -> {
                val formattedContentRaw = call.argument<String>("formattedContentRaw")!!
                engine.call(
                    "convert_formatted_content_raw",
                    mutableMapOf("formatted_content_raw" to formattedContentRaw)
                ).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    result.success(it)
                }, { result.error(call.method, it.message, null) })
            }

            "convertFormulas" -> {
                val formulaList = call.argument<List<List<String>>>("formulaList")!!
                // Each inner list gets its own engine call. The per-list results are combined by
                // Observable.concat, collected into one list (toList) and returned as one JSON string.
                formulaList.map { formulaStringList ->
                    engine.call(
                        "convert_formulas", mapOf("formulaStringList" to formulaStringList)
                    ).flatMap<List<Picture>> {
                        val typeToken = object : TypeToken<List<Picture>>() {}
                        // The bridge replies with a JSON string that is decoded into Pictures. If
                        // that reply is null, !! throws inside flatMap, and RxJava sends the throw
                        // to the error callback.
                        Observable.just(JsonCodec.fromJson<List<Picture>>(it!!, typeToken.type))
                    }
                }.let {
                    // concat subscribes to the inner calls one after another, so output order
                    // matches input order. For two inner lists the reply is [[pictures of first],
                    // [pictures of second]]. An empty formulaList yields "[]".
                    Observable.concat(it).toList().observeOn(AndroidSchedulers.mainThread()).subscribe({
                        result.success(JsonCodec.toJson(it))
                    }, { result.error(call.method, it.message, null) })
                }
            }

            "textToParagraphsJson" -> {
                val content = call.argument<String>("content")!!
                engine.call(
                    "text_to_paragraphs_json",
                    mutableMapOf("content" to content)
                ).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // The bridge reply is printed to standard output before it is returned
                    // unchanged.
                    val message = "convertFormattedContent: $it"
                    println(message)
                    result.success(it)
                }, { result.error(call.method, it.message, null) })
            }

            "matchTokenDetails" -> {
                val typeToken = object : TypeToken<List<TokenBundle>>() {}
                val testInfoStr = call.argument<String>("tokenDetails")!!
                val tokenDetails = JsonCodec.fromJson<List<TokenBundle>>(testInfoStr, typeToken.type)
                engine.call(
                    "match_token_details",
                    hashMapOf(
                        "data" to tokenDetails,
                    )
                ).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    result.success(it)
                }, { result.error(call.method, it.message, null) })
            }

            "evaluatorDialogInput" -> {
                val path = call.argument<String>("path")!!
                val age = call.argument<Number>("age")!!.toInt()
                // Optional. When it is absent the reference text is "", and ref_texts is sent as
                // null.
                val string = call.argument<List<String>>("correctAnswers")
                // Example: ["yes", "[ANY]"] becomes "yes|anarchy".
                val correctAnswers = string?.joinToString(separator = "|") { it.replace("[ANY]", "anarchy") } ?: ""
                val skegdf = SpeechEvaluator(context)
                // The web view is made here, on the main thread, not where the score arrives.
                val engine = engine
                // The evaluator's raw JSON goes to fix_skegn_choice together with the original
                // answer list, not the joined string. Because of subscribeOn, evaluation starts on
                // an io thread.
                skegdf.evaluate("choice.rec", correctAnswers, 0, path, age).flatMap {
                    engine.call("fix_skegn_choice", mapOf(
                        "ref_texts" to string,
                        "skegn_raw_json" to it
                    ))
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext {
                    // A NotEnoughDataException is turned into an empty-string value for Dart.
                    // Every other error goes to Observable.error.
                    if (it is NotEnoughDataException) {
                        // Dart receives "" as a success, which it can tell apart from a real
                        // failure.
                        return@onErrorResumeNext Observable.just("")
                    } else {
                        return@onErrorResumeNext Observable.error(it)
                    }
                }.subscribe({
                    result.success(it)
                }, { result.error(call.method, it.message, null) })
            }

            else -> result.notImplemented()
        }
    }
}
