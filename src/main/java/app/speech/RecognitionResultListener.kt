/*
 * Gathers iFlytek recognition results into one string and passes it to an RxJava emitter. Each
 * onResult call appends every word from the JSON "ws"/"cw" structure to a buffer shared across
 * calls, and only the last result emits the collected text and completes. In onError, code 10118
 * completes with an empty string, code 0 is ignored, and any other error fails the stream.
 */
package app.speech

import android.os.Bundle
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import io.reactivex.rxjava3.core.ObservableEmitter
import org.json.JSONObject

class RecognitionResultListener(val subscriber: ObservableEmitter<String>) : RecognizerListener {

    val buffer = StringBuffer()

    override fun onVolumeChanged(volume: Int, data: ByteArray?) {}

    override fun onBeginOfSpeech() {}

    override fun onEndOfSpeech() {}

    /**
     * For example, {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} appends 你 and then 好 to the
     * buffer.
     */
    override fun onResult(result: RecognizerResult?, isLast: Boolean) {
        val resultString = result!!.resultString
        val jsonArray = JSONObject(resultString).getJSONArray("ws")
        (0 until jsonArray.length()).forEach { i ->
            val cwArray = jsonArray.getJSONObject(i).getJSONArray("cw")
            (0 until cwArray.length()).forEach { j ->
                buffer.append(cwArray.getJSONObject(j).getString("w"))
            }
        }

        if (isLast) {
            subscriber.onNext(buffer.toString())
            subscriber.onComplete()
        }
    }

    override fun onEvent(eventType: Int, arg1: Int, arg2: Int, bundle: Bundle?) {
    }

    override fun onError(e: SpeechError?) {
        when {
            e != null && e.errorCode == 10118 -> {
                subscriber.onNext("")
                subscriber.onComplete()
            }
            e != null && e.errorCode == 0 -> {
            }
            else -> subscriber.onError(e!!)
        }
    }
}
