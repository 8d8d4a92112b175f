/*
 * Runs a pronunciation scoring of an already-recorded audio file through SkEgnManager and delivers
 * the engine's JSON as an RxJava Observable. Subscribing to evaluate calls startEvaluation with an
 * EvalRecordListener bound to the emitter. That listener turns the engine's end callback into
 * onNext followed by onComplete, or into onError. Each startEvaluation cancels whatever the shared
 * manager was doing before configuring a new RecordSetting, and release recycles that manager.
 */
package speech

import android.content.Context
import app.courseware.Keypoint
import app.util3.JsonCodec
import com.ll100.leaf.vendor.st.NotEnoughDataException
import com.ll100.leaf.vendor.st.SkEgnError
import com.stkouyu.SkEgnManager
import com.stkouyu.listener.OnRecordListener
import com.stkouyu.setting.RecordSetting
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

class SpeechEvaluator(var context: Context) {
    var manager: SkEgnManager = SkEgnManager.getInstance(context)

    /**
     * Maps age to the engine's age group: 3–6 gives 1, 7–12 gives 2, and anything else, including
     * ages under 3, gives 3; for example, 8 maps to 2.
     */
    fun ageGroupOf(age: Int): Int = when {
        age in 3..6 -> 1
        age in 7..12 -> 2
        else -> 3
    }

    fun evaluate(
        coreType: String,
        refText: String,
        questionType: Int,
        path: String,
        age: Int,
        keypoints: List<Keypoint>? = null,
        usingMandarin: Boolean? = false
    ): Observable<String> = Observable.create {
        // Nothing starts until subscription, on the subscriber's scheduler; note that path moves
        // ahead of questionType in the argument order here.
        evaluateWithSubscriber(coreType, refText, path, questionType, age, usingMandarin, keypoints, it)
    }

    private class EvalRecordListener(private val subscriber: ObservableEmitter<String>) :
        OnRecordListener {

        override fun onRecordStart() {
        }

        override fun onRecording(volume: Int, duration: Int) {
        }

        override fun onRecordEnd(json: String) {
            val error = SkEgnError(json)
            if (error.verifyJsonError()) {
                // Error id 53001 is surfaced as NotEnoughDataException so callers can treat
                // too-short input differently from other engine errors.
                if (error.errorId() == 53001) {
                    subscriber.onError(NotEnoughDataException())
                } else {
                    subscriber.onError(error)
                }
            } else {
                subscriber.onNext(json)
                subscriber.onComplete()
            }
        }
    }

    fun startEvaluation(
        coreType: String,
        refText: String,
        path: String,
        questionType: Int,
        age: Int,
        usingMandarin: Boolean,
        keypoints: List<Keypoint>?,
        handler: OnRecordListener
    ) {
        // Cancels any session still running on the shared manager before the new setting is built
        // and submitted.
        manager.cancel()

        val recordSetting = RecordSetting().apply {
            this.qType = questionType
            // Only one of refPinyin or refText is set, chosen by usingMandarin.
            if (usingMandarin) {
                this.refPinyin = refText
            } else {
                this.refText = refText
            }
            this.coreType = coreType
            this.agegroup = ageGroupOf(age) // 1 U7 2 U13 3 R13
            this.isAutoRetry = true
            this.isNeedWordScoreInParagraph = true

            keypoints?.let { positiveKeypoints ->
                val negativeKeypoints = positiveKeypoints.filter { it.weight > 0.0 }
                val positiveKeypointIds = positiveKeypoints.minus(negativeKeypoints)

                this.keypoints = JsonCodec.toJson(negativeKeypoints)

                this.negative_keypoints = JsonCodec.toJson(positiveKeypointIds)
            }

            // Splits the path at its last slash, so "/r/a.wav" gives directory "/r" and name
            // "a.wav"; a path with no slash makes substring(0, -1) throw.
            this.recordFilePath = path.substring(0, path.lastIndexOf("/"))
            this.recordName = path.substring(path.lastIndexOf("/") + 1, path.length)
        }

        // Hands the setting and listener to the manager for the existing file, and only then calls
        // stopRecord.
        manager.existsAudioTrans(recordSetting, handler)

        manager.stopRecord()
    }

    private fun evaluateWithSubscriber(
        coreType: String,
        text: String,
        file: String,
        questionType: Int,
        age: Int,
        usingMandarin: Boolean?,
        keypoints: List<Keypoint>?,
        subscriber: ObservableEmitter<String>
    ) {
        // A null usingMandarin is treated as false.
        startEvaluation(
            coreType,
            text,
            file,
            questionType,
            age,
            usingMandarin ?: false,
            keypoints,
            EvalRecordListener(subscriber)
        )
    }
	
	fun release() {
		manager.recycle()
	}
}
