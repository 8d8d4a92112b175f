/*
 * Speaks text through the iFlytek cloud synthesizer and reports each utterance as a
 * BehaviorSubject that starts with the caller's id. speak reapplies the voice settings and ends
 * any utterance still in progress by stopping playback and completing its subject. It then starts
 * the new utterance with this object as listener and stores a fresh subject. onCompleted later
 * completes or errors whichever subject is current, and only one is held at a time.
 */
package app.speech

import android.content.Context
import android.os.Bundle
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SynthesizerListener
import io.reactivex.rxjava3.subjects.BehaviorSubject

class SpeechSynthesizerClient(env: Context): SynthesizerListener {

    var subscriber: BehaviorSubject<String>? = null
    var onStart: (() -> Unit)? = null

    val synthesizer = SpeechSynthesizer.createSynthesizer(env) {

    }

    fun configure() {
        synthesizer.setParameter("params", null)
        synthesizer.setParameter("engine_type", "cloud")
        // 设置合成声音名称
        synthesizer.setParameter("voice_name", "xiaoyan")
        // 设置合成语速
        synthesizer.setParameter("speed", "50")
        // 设置合成音调
        synthesizer.setParameter("pitch", "50")
        // 设置合成音量
        synthesizer.setParameter("volume", "50")
        // 设置播放器音频流类型
        synthesizer.setParameter("stream_type", "3")
        // 设置播放合成音频打断音乐播放
        synthesizer.setParameter("request_audio_focus", "true")
    }

    /**
     * Does nothing when no utterance is pending; once the field is cleared, onCompleted finds no
     * subject to signal until the next speak.
     */
    fun stopCurrentSpeech() {
        if (subscriber != null) {
            synthesizer.stopSpeaking()
            subscriber!!.onComplete()
            subscriber = null
        }
    }

    fun speak(id: String, content: String): BehaviorSubject<String> {
        configure()
        stopCurrentSpeech()

        synthesizer.startSpeaking(content, this)
        onStart?.invoke()

        subscriber = BehaviorSubject.createDefault(id)
        return subscriber!!
    }

    override fun onSpeakBegin() {}

    override fun onBufferProgress(progress: Int, beginPos: Int, endPos: Int, info: String?) {}

    override fun onSpeakPaused() { }

    override fun onSpeakResumed() { }

    override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {}

    override fun onCompleted(error: SpeechError?) {
        error
            ?.let { subscriber?.onError(Throwable(error)) }
            ?: subscriber?.onComplete()
    }

    override fun onEvent(eventType: Int, arg1: Int, arg2: Int, bundle: Bundle?) { }
}
