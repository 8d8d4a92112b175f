/*
 * Encodes raw audio read from sourceFilePath into AAC-LC inside an MPEG-4 file at targetFilePath,
 * using an Android MediaCodec encoder and a MediaMuxer. Reading output creates and configures both
 * objects and returns an Observable. The encoding itself runs only when that Observable is
 * subscribed, on the subscribing thread. transcode alternates between filling encoder input
 * buffers and draining encoded output into the muxer, adding the muxer track once the encoder
 * reports its output format. Each run ends by releasing the codec and muxer that the getter
 * created.
 */
package app.util3

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import fr.h_2
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

class AacTranscoder: AudioTaskConfig() {
  /**
   * Assigned anew on each read of output and released in transcodeOnSubscribe's finally block.
   */
  lateinit var mediaCodec: MediaCodec
  lateinit var mediaMuxer: MediaMuxer

  @get:SuppressLint("NewApi")
  override val output: Observable<Any?>
    get() {
      // Setup failures, such as no AAC encoder, a rejected format or an uncreatable file, come
      // back as an error Observable instead of being thrown.
      try {
        val audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount)
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)

        mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
        mediaCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        File(targetFilePath).createNewFile()
        mediaMuxer = MediaMuxer(targetFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
      } catch (ex: Exception) {
        return Observable.error(RuntimeException("音频转换失败！", ex))
      }

      // Nothing is encoded until subscription, and the subscriber works on the codec and muxer
      // currently held in the fields.
      return Observable.create {
        transcodeOnSubscribe(it)
      }
    }

  private fun transcodeOnSubscribe(subscriber: ObservableEmitter<Any?>) {
    try {
      val mediaExtractor = h_2.b_2.d(FileInputStream(sourceFilePath), sourceFilePath)
      transcode(mediaCodec, mediaMuxer, mediaExtractor, sampleRate)
      mediaExtractor.close()

      // The codec and muxer are stopped only after transcode has queued end of stream. Stopping
      // the muxer finalizes the MPEG-4 file.
      mediaCodec.stop()
      mediaMuxer.stop()

      // A single 0 signals success; no progress values are emitted.
      subscriber.onNext(0)
      subscriber.onComplete()
    } catch (ex: Exception) {
      subscriber.onError(RuntimeException("音频转换失败！", ex))
    } finally {
      // Release runs on success and on error, so the objects made by one read of output serve a
      // single run.
      mediaCodec.release()
      mediaMuxer.release()
    }
  }

  @SuppressLint("NewApi")
  private fun transcode(encoder: MediaCodec, muxer: MediaMuxer, inputStream: InputStream, samplerateInHZ: Int) {
    var trackIdx = 0
    var isEnd = false
    var isEncodeEnd = false
    // Scratch array of samplerateInHZ * 2 bytes. Each read requests up to the current input
    // buffer's limit into it.
    val readBuf = ByteArray(samplerateInHZ * 2)
    var pts: Long  = 0
    var inTotalLen = 0
    val bufferInfo = MediaCodec.BufferInfo()

    encoder.start()
    val inputBuffers = encoder.inputBuffers
    val outputBuffers = encoder.outputBuffers
    // Each outer pass feeds input first and then drains output, until the input stream reports its
    // end.
    while (!isEnd) {
      var inputBufIdx = 0
      var noOutputCounter = 0
      // 每轮最多写入约 samplerateInHZ * 50 字节输入，之后转去取出编码输出
      while (inputBufIdx != -1 && !isEncodeEnd && noOutputCounter <= samplerateInHZ * 50) {
        inputBufIdx = encoder.dequeueInputBuffer(5000)
        if (inputBufIdx >= 0) {
          val inputBuffer = inputBuffers[inputBufIdx]
          inputBuffer.clear()
          val inLen = inputStream.read(readBuf, 0, inputBuffer.limit())
          if (inLen == -1) {
            // 流读取结束后
            encoder.queueInputBuffer(inputBufIdx, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            isEncodeEnd = true
            isEnd = true
          } else {
            inTotalLen += inLen
            inputBuffer.put(readBuf, 0, inLen)
            encoder.queueInputBuffer(inputBufIdx, 0, inLen, pts, 0)
            // The timestamp for the next buffer is the time of all bytes queued so far, counting
            // two bytes per sample. At 44100 Hz, 88200 bytes give 1000000 * 44100 / 44100 =
            // 1000000 µs, one second.
            pts = 1000000L * (inTotalLen / 2) / samplerateInHZ
            noOutputCounter += inLen
          }
        }
      }

      var outputBufIndex = 0
      // Draining stops only when no output is ready within 5 ms; format-change and other negative
      // codes keep the loop going.
      while (outputBufIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
        outputBufIndex = encoder.dequeueOutputBuffer(bufferInfo, 5000)
        if (outputBufIndex >= 0) {
          val outputBuffer = outputBuffers[outputBufIndex]

          outputBuffer.position(bufferInfo.offset)
          outputBuffer.limit(bufferInfo.offset + bufferInfo.size)

          if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 && bufferInfo.size != 0) {
            // The codec config data was pulled out and fed to the muxer when we got
            // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
            encoder.releaseOutputBuffer(outputBufIndex, false)
          } else {
            // Writes the slice set by position and limit above. trackIdx is valid only after the
            // format-change branch has added the track and started the muxer.
            muxer.writeSampleData(trackIdx, outputBuffers[outputBufIndex], bufferInfo)
            encoder.releaseOutputBuffer(outputBufIndex, false)
          }
        } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
          val format = encoder.outputFormat
          // The muxer must have its track and be started before any writeSampleData call.
          trackIdx = muxer.addTrack(format)
          muxer.start()
        }
      }
    }

  }
}
