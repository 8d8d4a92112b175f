/*
 * Transcribes a recorded audio file to text with the iFlytek cloud speech recognizer. On each
 * subscription, recognize applies the parameters from configure and starts listening with a
 * RecognitionResultListener bound to the subscriber's emitter. It then reads the whole file,
 * writes it in 1280-byte chunks and stops listening. The text, completion or error arrive later
 * through the listener's callbacks, not from recognize itself.
 */
package app.speech

import android.content.Context
import com.iflytek.cloud.SpeechRecognizer
import com.ll100.leaf.client.LeafException
import java.io.File
import io.reactivex.rxjava3.core.Observable

class AudioRecognizer(val context: Context, val path: String) {

    val recognizer = SpeechRecognizer.createRecognizer(context, null)

    fun configure(): SpeechRecognizer {
        recognizer.setParameter("audio_source", "-1")
        recognizer.setParameter("engine_type", "cloud")
        recognizer.setParameter("text_encoding", "utf-8")
        recognizer.setParameter("result_type", "json")
        recognizer.setParameter("language", "zh_cn")
        recognizer.setParameter("asr_ptt", "1")
        recognizer.setParameter("sample_rate", "16000")

        recognizer.setParameter("speech_timeout", "-1")
        recognizer.setParameter("vad_bos", "60000")
        recognizer.setParameter("vad_eos", "60000")

        return recognizer
    }

    /**
     * Splits the first totalLen bytes of bs into consecutive chunks of chunkSize bytes, with the
     * last chunk holding the remainder; for example, totalLen 3000 with chunkSize 1280 gives
     * chunks of 1280, 1280 and 440 bytes.
     */
    fun splitChunks(bs: ByteArray?, totalLen: Int, chunkSize: Int): ArrayList<ByteArray> {
        val result = ArrayList<ByteArray>()
        // Non-positive sizes, null input or an array shorter than totalLen give an empty list.
        if (chunkSize <= 0 || totalLen <= 0 || bs == null || bs.size < totalLen) {
            return result
        }
        var start = 0
        while (start < totalLen) {
            val overSpillSize = totalLen - start
            if (chunkSize < overSpillSize) {
                val br = ByteArray(chunkSize)
                System.arraycopy(bs, start, br, 0, chunkSize)
                result.add(br)
                start += chunkSize
            } else {
                val br = ByteArray(overSpillSize)
                System.arraycopy(bs, start, br, 0, overSpillSize)
                result.add(br)
                start += overSpillSize
            }
        }
        return result
    }

    fun recognize(): Observable<String> = Observable.create {
        configure()

        val listener = RecognitionResultListener(it)

        if (recognizer.startListening(listener) != 0) {
            it.onError(LeafException("音频识别初始化失败!"))
        }

        val audio = File(path).readBytes()

        val session_chunk_size = 1280
        val sessions = splitChunks(audio, audio.size, session_chunk_size)
        sessions.forEach { recognizer.writeAudio(it, 0, it.size) }
        recognizer.stopListening()
    }
}
